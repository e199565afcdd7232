// Stand-in for the native ad templates of the Google Mobile Ads SDK (not served here): see README.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/** A plain view that holds its ad: a grey "Ad" panel. */
public class TemplateView extends TextView {
    private NativeAd mNativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        setText("Ad");
    }
}
