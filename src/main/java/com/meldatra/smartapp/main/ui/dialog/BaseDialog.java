/*
 * A two-button message dialog that can host extra views. The constructor inflates the base layout,
 * makes the dialog non-cancelable and routes keys through onKey, so only releasing the back key
 * closes it. The left button is the negative one and dismisses by default; the right, positive
 * button gets no listener here, leaving that to callers or subclasses. show and dismiss catch
 * exceptions and log them only when Config.DEBUG is true.
 */
package com.meldatra.smartapp.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.meldatra.smartapp.Config;
import com.meldatra.smartapp.R;

public class BaseDialog extends Dialog implements DialogInterface.OnKeyListener {
    private static final String TAG = BaseDialog.class.getSimpleName();
    private static final boolean DEBUG = Config.DEBUG;
    public final Context mContext;

    private TextView mMessage;
    public Button mBtnLeft;
    public Button mBtnRight;
    public LinearLayout mContentView;

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        mContext = context;
        setContentView(R.layout.dialog_base);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);

        mMessage = findViewById(R.id.message);
        mContentView = findViewById(R.id.content);

        mBtnLeft = findViewById(R.id.btn_left);
        mBtnRight = findViewById(R.id.btn_right);

        // Default close action for the negative button; a later setOnClickListener call replaces
        // it.
        getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(CharSequence msg) {
        mMessage.setText(msg);
    }

    public void setMessage(@StringRes int stringId) {
        mMessage.setText(stringId);
    }

    public Button getPositiveButton() {
        return mBtnRight;
    }

    public Button getNegativeButton() {
        return mBtnLeft;
    }

    /**
     * Exceptions from the base show are caught, so this never throws to the caller. With DEBUG
     * false, they are dropped silently.
     */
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
     * Consumes every key-down event. On release, back dismisses and returns true, while other keys
     * return false and pass on. Back closes the dialog here even though setCancelable(false) is
     * set.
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

    public View addView(View v) {
        mContentView.addView(v);
        return v;
    }

    /**
     * Inflates with no parent, so the layout_ attributes on the layout's root are not applied
     * before the view is appended to the content area.
     */
    public View addView(@LayoutRes int layoutRes) {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(layoutRes, null);

        return addView(v);
    }

    public void removeAllViews() {
        mContentView.removeAllViews();
    }
}
