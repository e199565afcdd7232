/*
 * A one-button notice: hides the negative button and makes the positive button close the dialog.
 * The message comes as a string resource or as literal text.
 */
package com.meldatra.smartapp.main.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

public class HintDialog extends BaseDialog {

    public HintDialog(final Context context, @StringRes int messageId) {
        super(context);
        setMessage(messageId);

        getNegativeButton().setVisibility(View.GONE);

        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Same setup as the resource constructor, but with literal text.
     */
    public HintDialog(final Context context, String message) {
        super(context);
        setMessage(message);

        getNegativeButton().setVisibility(View.GONE);

        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
