/*
 * Defines the contract each ad platform fills in, plus process-wide hooks they share. initInApp
 * stores the Application in a static field and counts started activities, so the app-open ad is
 * offered only when that count rises from zero, that is, when the app returns after all its
 * activities had stopped. onCreate sets the per-activity FragmentActivity and onDestroy clears it,
 * so subclasses see null outside that window. The short overloads pass fixed position keys to the
 * abstract methods, and for native ads they also pass width 0 and a count of 1.
 */
package com.draveto.module.smartad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * One ad platform. The short forms use the default positions of the ad config.
 */
public abstract class BaseAd {
    /**
     * It is static so that SmartAd.isAdsEnable can read settings through it without an instance,
     * and it stays null until initInApp has run.
     */
    static Application sApplication;

    protected FragmentActivity mActivity;

    /**
     * Keeps the application and arms the app-open ad: once SmartAd.readyToShowSplash() has been
     * called, it shows each time the app comes to the foreground.
     */
    public void initInApp(Application application) {
        sApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int mStarted = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value, so only the step from 0 to 1 passes.
                // Starting A and then B gives 0 (the check runs) and then 1 (skipped). The ad
                // comes from a fresh instance, since SmartAd.getInstance makes a new one on each
                // call.
                if (mStarted++ == 0 && SmartAd.isReadyToShowSplash()) {
                    BaseAd ad = SmartAd.getInstance();
                    if (ad.isSplashEnable("splash_default", activity)) {
                        ad.showSplash(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStarted--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void initInFirstActivity() {
    }

    public void onCreate(FragmentActivity activity) {
        mActivity = activity;
    }

    public void onDestroy() {
        // It is cleared so that the instance keeps no reference to a destroyed activity.
        mActivity = null;
    }

    public void loadBanner(ViewGroup container) {
        loadBanner("banner_default", container);
    }

    public void loadPopup() {
        loadPopup("popup_default", null);
    }

    public boolean showPopup() {
        return showPopup("popup_default", null);
    }

    public void loadNative(LoadNativeListener listener) {
        // Width 0 and count 1 are fixed here, and what a width of 0 means is left to the platform.
        loadNative("native_default", 0, 1, listener);
    }

    public abstract void loadBanner(String position, ViewGroup container);

    public abstract void loadPopup(String position, LoadPopupListener listener);

    public abstract boolean showPopup(String position, ShowPopupListener listener);

    public abstract boolean isRewardEnable(String position);

    public abstract void loadReward(String position, LoadRewardListener listener);

    public abstract boolean showReward(String position, ShowRewardListener listener);

    public abstract void loadNative(String position, int width, int count, LoadNativeListener listener);

    public abstract boolean isSplashEnable(String position, Activity activity);

    public abstract boolean showSplash(Activity activity);

    public abstract String getPlatformName();
}
