/*
 * Backs a ListView of UserAppEntry rows, showing each row's trimmed label and cached icon through
 * a recycled view holder. It also answers bulk queries over each entry's selected flag. setEntries
 * keeps the caller's ArrayList itself, not a copy, and removes this app's own package from it.
 * Until setEntries runs, mEntries is null: the query helpers then return empty or null results,
 * while getItem, getItemId and getView use the list directly.
 */
package com.meldatra.smartapp.multiapp.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatra.smartapp.R;
import com.meldatra.smartapp.multiapp.data.model.UserAppEntry;
import com.meldatra.smartapp.util.IconCache;

import java.util.ArrayList;

public class UserAppAdapter extends BaseAdapter {
	
	private Context mContext = null;
	
	private IconCache mIconCache = null;
	
	private ArrayList<UserAppEntry> mEntries = null;
	
	private Drawable icon = null;
	
	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated. entry
	 * records which entry the row currently shows.
	 */
	static class AppViewHolder{
		ImageView appIcon;
		TextView appName;
		ImageView appHot;
		UserAppEntry entry;
		
	}
	
	public UserAppAdapter(Context context) {
		mContext = context;
		mIconCache = new IconCache(mContext);
	}

	@Override
	public int getCount() {
		// Before setEntries the ListView sees zero rows.
		return mEntries != null ? mEntries.size() : 0 ;
	}

	@Override
	public Object getItem(int pos) {
		return mEntries.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return mEntries.get(pos).id;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		AppViewHolder viewHolder = null;
		if(convertView == null){
			convertView= LayoutInflater.from(mContext).inflate(R.layout.list_item_user_app, null);
			viewHolder = new AppViewHolder();
			viewHolder.appIcon = convertView.findViewById(R.id.app_icon);
			viewHolder.appName = convertView.findViewById(R.id.app_name);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row already carries the holder stored in its tag on inflation.
			viewHolder = (AppViewHolder) convertView.getTag();
		}
		
		UserAppEntry data = mEntries.get(pos);
		viewHolder.entry = data;
		viewHolder.appName.setText(data.label.trim());
		icon = mIconCache.getIcon(data);
		// Falls back to the default drawable when the cache has no icon for this entry.
		if(icon != null){
			viewHolder.appIcon.setImageDrawable(icon);
		}else{
			viewHolder.appIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_default));
		}
		return convertView;
	}
	
	/**
	 * Removing inside the for-each loop is followed at once by break, so the iterator is never
	 * advanced after the list changes. Only the first entry matching this app's package is
	 * removed.
	 */
	public void setEntries(ArrayList<UserAppEntry> entries){
		mEntries = entries;
		for(UserAppEntry entry : mEntries){
			if(entry.info.packageName.equals(mContext.getPackageName())){
				mEntries.remove(entry);
				break;
			}
		}
		
	}
	
	/**
	 * Returns the first selected entry in list order, or null if none is selected.
	 */
	public UserAppEntry getNextSelectEntry(){
		if(mEntries == null){
			return null;
		}
		for(UserAppEntry entry : mEntries){
			if(entry.selected){
				return entry;
			}
		}
		return null;
	}
	
	public void doSelectAll(boolean select){
		if(mEntries == null){
			return;
		}
		for(UserAppEntry entry : mEntries){
			entry.selected = select;
		}
	}
	
	
	public UserAppEntry getAppEntry(int pos){
		if(mEntries == null){
			return null;
		}
		// A position at or past the end gives null instead of an exception.
		if(pos>= mEntries.size()){
			return null;
		}else{
			return mEntries.get(pos);
		}
	}
	
	/**
	 * Always returns a new list, which is empty when nothing is set or selected.
	 */
	public ArrayList<UserAppEntry> getSelectedEntries(){
		ArrayList<UserAppEntry> entries = new ArrayList<UserAppEntry>();
		if(mEntries == null){
			return entries;
		}
		for(UserAppEntry entry : mEntries){
			if(entry.selected){
				entries.add(entry);
			}
		}
		return entries;
	}
	
	public int getSelectedCount(){
		int count = 0;
		if(mEntries == null){
			return count;
		}
		for(UserAppEntry entry : mEntries){
			if(entry.selected){
				count ++;
			}
		}
		return count;
	}

	/**
	 * A null list gives false, but an empty list gives true because no entry is unselected.
	 */
	public boolean isAllSelected(){
		if(mEntries == null){
			return false;
		}
		for(UserAppEntry entry : mEntries){
			if(!entry.selected){
				return false;
			}
		}
		return true;
	}

	
}
