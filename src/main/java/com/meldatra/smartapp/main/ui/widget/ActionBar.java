/*
 * Inflates the bar's layout into this horizontal, vertically centred row. It then finds the back
 * button and the title view, and copies android:text from the XML attributes into the title.
 */
package com.meldatra.smartapp.main.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldatra.smartapp.R;

/**
 * A page's top bar: the back control mLeft and the title given as android:text.
 */
public class ActionBar extends LinearLayout {
    public final ImageButton mLeft;
    public final TextView mTitle;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.widget_action_bar, this);
        mLeft = findViewById(R.id.action_bar_left);
        mTitle = findViewById(R.id.action_bar_title);
        // Index 0 of the TypedArray is android.R.attr.text, the only attribute requested. recycle
        // hands the array back.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle.setText(a.getText(0));
        a.recycle();
    }
}
