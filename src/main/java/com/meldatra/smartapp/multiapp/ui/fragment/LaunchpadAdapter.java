/*
 * Holds the tile list and binds each entry to an icon, a name, a loading mark and a first-open
 * mark, giving the add entry a fixed icon and text. add, remove, replace and refresh each fire the
 * matching narrow notify call, while setList swaps the whole list and redraws everything. Clicks
 * and long clicks go to listeners set from outside, along with the holder's current position.
 */
package com.meldatra.smartapp.multiapp.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldatra.smartapp.R;
import com.meldatra.smartapp.multiapp.data.model.AppData;
import com.meldatra.smartapp.multiapp.data.model.EmptyAppData;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's tiles: the clones, and the "add app" tile.
 */
public class LaunchpadAdapter extends RecyclerView.Adapter<LaunchpadAdapter.ViewHolder> {
    private final LayoutInflater mInflater;
    /**
     * getList returns this same list object, so direct edits to it skip the notify calls and the
     * view stays stale until one is fired.
     */
    private List<AppData> mList = new ArrayList<>();
    private OnAppClickListener mAppClickListener;
    private OnAppLongClickListener mAppLongClickListener;

    public LaunchpadAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setAppClickListener(OnAppClickListener listener) {
        mAppClickListener = listener;
    }

    public void setAppLongClickListener(OnAppLongClickListener listener) {
        mAppLongClickListener = listener;
    }

    public List<AppData> getList() {
        return mList;
    }

    public void setList(List<AppData> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void add(AppData data) {
        mList.add(data);
        notifyItemInserted(mList.size() - 1);
    }

    public void remove(AppData data) {
        // indexOf compares with equals, so any equal object finds its tile. Data that is not in
        // the list is ignored.
        int index = mList.indexOf(data);
        if (index >= 0) {
            mList.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void replace(int index, AppData data) {
        mList.set(index, data);
        notifyItemChanged(index);
    }

    /**
     * Shows data in place of the tile of the same clone.
     */
    public void refresh(AppData data) {
        // For example, a new PackageAppData for the same package equals the one shown at index 3,
        // so it is stored at index 3 and only that tile rebinds.
        int index = mList.indexOf(data);
        if (index >= 0) {
            replace(index, data);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_launcher_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppData data = mList.get(position);
        if (data instanceof EmptyAppData) {
            holder.icon.setImageResource(R.drawable.icon_add);
            holder.name.setText(R.string.add_app);
        } else {
            holder.icon.setImageDrawable(data.getIcon());
            // The custom name is shown here, and it falls back to the app's own name when none is
            // stored.
            holder.name.setText(data.getCustomName());
        }
        // Both marks are set on every bind because holders are reused, and a recycled view would
        // otherwise keep the previous tile's marks.
        holder.loading.setVisibility(data.isLoading() ? View.VISIBLE : View.GONE);
        holder.firstOpen.setVisibility(data.isFirstOpen() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mAppClickListener != null) {
                // The position is read at click time, since it may have shifted after inserts or
                // removals.
                mAppClickListener.onAppClick(holder.getAdapterPosition(), data);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mAppLongClickListener != null) {
                mAppLongClickListener.onAppLongClick(v, holder.getAdapterPosition(), data);
            }
            // Returning true consumes the long click even when no listener is set, so no ordinary
            // click follows it.
            return true;
        });
    }

    public interface OnAppClickListener {
        void onAppClick(int position, AppData data);
    }

    public interface OnAppLongClickListener {
        void onAppLongClick(View view, int position, AppData data);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final View loading;
        final View firstOpen;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            loading = itemView.findViewById(R.id.item_loading);
            firstOpen = itemView.findViewById(R.id.item_first_open);
        }
    }
}
