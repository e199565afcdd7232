/*
 * Full-screen dialog shown while an app installs. It starts on the installing view, onTaskDone
 * swaps to the done view, and the done and open buttons report to an OnActionListener before
 * closing. setAppData supplies the icon and the app passed back on open, and setNativeView can
 * place an ad in the native slot. Like BaseDialog, it is non-cancelable, closes only when back is
 * released, and catches exceptions from show and dismiss.
 */
package com.meldatra.smartapp.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.meldatra.smartapp.Config;
import com.meldatra.smartapp.R;
import com.meldatra.smartapp.multiapp.data.model.AppData;
import com.draveto.module.smartad.BaseNativeAd;

public class InstallProgressDialog extends Dialog implements DialogInterface.OnKeyListener, View.OnClickListener {
    private static final String TAG = InstallProgressDialog.class.getSimpleName();
    private static final boolean DEBUG = Config.DEBUG;
    public final Context mContext;

    private View mViewInstalling;
    private View mViewInstallDone;
    private TextView mMessage;
    private ImageView mIcon;
    private AppData mAppData;
    private OnActionListener mOnActionListener;
    private FrameLayout mAdsNative;

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public InstallProgressDialog(Context context) {
        super(context, R.style.BaseDialog);
        mContext = context;
        setContentView(R.layout.dialog_install_progress);
        // Stretches the dialog window to the full width and height of the screen.
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);

        mAdsNative = findViewById(R.id.ad_native);
        mMessage = findViewById(R.id.message);
        mIcon = findViewById(R.id.app_icon);

        mViewInstalling = findViewById(R.id.installing);
        mViewInstallDone = findViewById(R.id.install_done);

        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_open).setOnClickListener(this);

        // Initial state: installing visible, done hidden. onTaskDone flips both.
        mViewInstalling.setVisibility(View.VISIBLE);
        mViewInstallDone.setVisibility(View.GONE);
    }

    public void setMessage(CharSequence msg) {
        mMessage.setText(msg);
    }

    /**
     * A null ad is ignored; otherwise the ad's into method is given the native container to fill.
     */
    public void setNativeView(BaseNativeAd adView) {
        if (adView != null) {
            adView.into(mAdsNative);
        }
    }

    public void setProgress(int progress) {

    }

    public void onTaskDone() {
        mViewInstalling.setVisibility(View.GONE);
        mViewInstallDone.setVisibility(View.VISIBLE);
    }

    public void setMessage(@StringRes int stringId) {
        mMessage.setText(stringId);
    }

    /**
     * appData must be non-null because its icon is read at once. A null icon keeps whatever image
     * the layout shows, but the data is still kept for the open button.
     */
    public void setAppData(AppData appData) {
        mAppData = appData;
        Drawable drawable = appData.getIcon();
        if (drawable != null) {
            mIcon.setImageDrawable(drawable);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Same key rule as BaseDialog: every key-down is consumed, and releasing back dismisses.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * The listener is optional, and both buttons dismiss even without one. Open passes mAppData,
     * which is null if setAppData was never called.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_done:
                if (mOnActionListener != null) {
                    mOnActionListener.onTaskDone();
                }
                dismiss();
                break;
            case R.id.btn_open:
                if (mOnActionListener != null) {
                    mOnActionListener.onLaunchApp(mAppData);
                }
                dismiss();
                break;
        }
    }

    /**
     * Receives the two button outcomes: open, carrying the stored app data, or done.
     */
    public interface OnActionListener {
        void onLaunchApp(AppData appData);

        void onTaskDone();
    }
}
