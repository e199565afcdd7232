/*
 * Wraps one loaded AdMob native ad so it can be shown in a container through the bundled template
 * layout, moved between containers, hidden and destroyed.
 */
package com.draveto.module.smartad.admob;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.draveto.module.smartad.BaseNativeAd;

public class MyNativeAd extends BaseNativeAd {
    private final Activity mActivity;
    private final NativeAd mAd;

    private boolean mDislike = false;
    /**
     * The container that currently holds mView; null before the first into and after onDestroy.
     */
    private ViewGroup mParent = null;
    private View mView = null;

    public MyNativeAd(Activity activity, NativeAd ad) {
        mActivity = activity;
        mAd = ad;
    }

    @Override
    public void into(ViewGroup container) {
        if (mDislike) return;

        // The template is inflated and bound only when there is no current parent, so moving the
        // ad between containers reuses the same view.
        if (mParent == null) {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            mView = LayoutInflater.from(mActivity).inflate(R.layout.smartad_admob_native_template, mParent, false);
            TemplateView template = mView.findViewById(R.id.my_template);
            template.setStyles(styles);
            template.setNativeAd(mAd);
        }

        if (mParent != null) {
            // The old parent is cleared first so that the view is detached before it is added to
            // the new container.
            mParent.removeAllViews();
        }

        mParent = container;
        if (container != null) {
            container.removeAllViews();
            container.addView(mView);
        }
    }

    public void onDestroy() {
        mParent = null;
        mAd.destroy();
    }

    /**
     * Detaches the view but keeps mParent, so a later into reuses the view without inflating
     * again.
     */
    public void hide() {
        if (mParent != null) {
            mParent.removeAllViews();
        }
    }
}
