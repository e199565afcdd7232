/*
 * Gives screens one entry point for ads. In this class every banner, popup, reward, native, splash
 * and offer hook does nothing or returns false, 0 or null, and the constructor is protected so
 * subclasses can override them. A screen calls onCreate with its activity or fragment, which
 * stores the activity and banner container and then runs initAll; onDestroy releases them. A
 * stored preference and the bit flags decide which init hooks initAll runs. The static helpers
 * each build a fresh instance, bind the activity and forward one call, so no state carries between
 * them.
 */
package com.meldatra.smartapp.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meldatra.smartapp.Global;
import com.meldatra.smartapp.R;
import com.meldatra.smartapp.pref.SmartPref;

public class SmartAd {
    /**
     * Powers of two, so several flags fit in one int and can be tested with AND.
     */
    public static final int FLAG_SHOW_BANNER = 2;
    public static final int FLAG_SHOW_POPUP = 4;
    public static final int FLAG_SHOW_NATIVE = 8;
    public static final int FLAG_SHOW_REWARD = 16;

    /**
     * Defaults to 2 | 4 = 6, banner and popup. For example, initAll computes 6 & 16 = 0 and so
     * skips reward.
     */
    protected int mFlags = FLAG_SHOW_BANNER | FLAG_SHOW_POPUP;
    protected boolean mNPA = false;

    protected Activity mActivity;
    protected ViewGroup mBannerContainer;

    protected OnActionListener mOnActionListener;
    protected SplashCallBack mSplashCallBack;

    protected SmartAd() {

    }

    /**
     * Returns a new object on every call, not a shared one, so state set on one result is not seen
     * by the next.
     */
    public static SmartAd getInstance() {
        return new SmartAd();
    }

    /**
     * Each static helper builds a throwaway instance, binds the activity, and forwards to the
     * matching protected hook.
     */
    public static boolean hasRecommendApp(Activity activity) {
        SmartAd instance = getInstance();
        instance.setActivity(activity);
        return instance.hasRecommendApp();
    }

    public static boolean hasRecommendGame(Activity activity) {
        SmartAd instance = getInstance();
        instance.setActivity(activity);
        return instance.hasRecommendGame();
    }

    public static void showRecommendApp(Activity activity) {
        SmartAd instance = getInstance();
        instance.setActivity(activity);
        instance.showRecommendApp();
    }

    public static void showRecommendGame(Activity activity) {
        SmartAd instance = getInstance();
        instance.setActivity(activity);
        instance.showRecommendGame();
    }

    public static boolean supportOffer(Activity activity) {
        SmartAd instance = getInstance();
        instance.setActivity(activity);
        return instance.supportOffer();
    }

    public static int getPoints(Activity activity) {
        SmartAd instance = getInstance();
        instance.setActivity(activity);
        return instance.getPoints();
    }

    public static void showOffer(Activity activity) {
        SmartAd instance = getInstance();
        instance.setActivity(activity);
        instance.showOffer();
    }

    public static void initInFirstActivity(Activity activity) {
        SmartAd instance = getInstance();
        instance.setActivity(activity);
        instance.initInFirstActivity();
    }

    public static void releaseInFirstActivity(Activity activity) {
        SmartAd instance = getInstance();
        instance.setActivity(activity);
        instance.releaseInFirstActivity();
    }

    /**
     * Returns early if the fragment is not attached to an activity. Unlike the activity variant,
     * this one looks up the banner container without checking FLAG_SHOW_BANNER; initAll still
     * checks the flag before initBanner.
     */
    public void onCreate(Fragment fragment, View root) {
        final FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        setActivity(activity);

        ViewGroup container = root.findViewById(R.id.ads_container);
        setBanner(container);

        initAll();
    }

    /**
     * Replaces all flags: setFlag(FLAG_SHOW_NATIVE) drops banner and popup. Call it before
     * onCreate, because initAll reads the flags there.
     */
    public void setFlag(int flag) {
        mFlags = flag;
    }

    /**
     * Adds bits to the current set: 6 | 16 = 22 keeps banner and popup and adds reward.
     */
    public void addFlags(int flag) {
        mFlags |= flag;
    }

    /**
     * A null activity is ignored. The container is looked up only when the banner bit is set;
     * otherwise mBannerContainer keeps its previous value.
     */
    public void onCreate(Activity activity) {
        if (activity == null) {
            return;
        }
        setActivity(activity);

        if ((mFlags & FLAG_SHOW_BANNER) != 0) {
            ViewGroup container = activity.findViewById(R.id.ads_container);
            setBanner(container);
        }
        initAll();
    }

    /**
     * Runs the releaseAll hook first, then empties and drops the banner container and the
     * activity, so no view references remain afterwards.
     */
    public void onDestroy() {
        releaseAll();

        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            mBannerContainer = null;
        }
        mActivity = null;
    }

    /**
     * Stores ads_enabled = false, so every later initAll returns before running any hook. Needs
     * mActivity, set by onCreate or initSplash.
     */
    public void disableAds() {
        Context context = mActivity.getApplicationContext();
        SmartPref.setBoolean(context, "ads_enabled", false);
    }

    protected void setActivity(Activity activity) {
        mActivity = activity;
    }

    protected void setBanner(ViewGroup container) {
        mBannerContainer = container;
    }

    /**
     * Allows popups again for the whole process by resetting the shared Global flag.
     */
    protected void initInFirstActivity() {
        Global.showPopAds = true;
    }

    protected void releaseInFirstActivity() {
    }

    /**
     * ads_enabled defaults to true when it was never stored. Banner needs both a container and its
     * bit, popup also needs Global.showPopAds, and reward and native need only their bits.
     */
    protected void initAll() {
        Context context = mActivity.getApplicationContext();
        if (!SmartPref.getBoolean(context, "ads_enabled", true)) {
            return;
        }

        if (mBannerContainer != null && (mFlags & FLAG_SHOW_BANNER) != 0) {
            initBanner();
        }
        if (Global.showPopAds && (mFlags & FLAG_SHOW_POPUP) != 0) {
            initPopup();
        }
        if ((mFlags & FLAG_SHOW_REWARD) != 0) {
            initReward();
        }
        if ((mFlags & FLAG_SHOW_NATIVE) != 0) {
            initNative();
        }
    }

    protected void releaseAll() {

    }

    protected boolean hasRecommendApp() {
        return false;
    }

    protected boolean hasRecommendGame() {
        return false;
    }

    protected void showRecommendApp() {

    }

    protected void showRecommendGame() {

    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    protected void initBanner() {

    }

    protected void initPopup() {

    }

    public boolean showPopup() {
        return false;
    }

    public boolean showRewardedVideo() {
        return false;
    }

    protected void initReward() {

    }

    protected void initNative() {

    }

    public View getNativeView(int layout, boolean forceLoad) {
        return null;
    }

    /**
     * Adds the view at full width and content height, then makes the container visible. Does
     * nothing when no container was set.
     */
    protected void addAsBanner(View view) {
        if (mBannerContainer != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            mBannerContainer.addView(view, lp);
            mBannerContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setSplashCallBack(SplashCallBack callback) {
        mSplashCallBack = callback;
    }

    /**
     * Only binds the activity; a null activity leaves the previous one in place.
     */
    public void initSplash(Activity activity) {
        if (activity == null) {
            return;
        }
        setActivity(activity);
    }

    public boolean showSplash() {
        return false;
    }

    public void onTaskDone() {

    }

    public boolean supportOffer() {
        return false;
    }

    protected int getPoints() {
        return 0;
    }

    protected void showOffer() {

    }

    /**
     * Callbacks an ad implementation can report to the screen; this class stores the listener but
     * never calls it.
     */
    public interface OnActionListener {
        void onNativeAdLoaded();

        void onPopupClosed();

        void onRewardedVideoAdClosed();

        void onRewarded();
    }

    public interface SplashCallBack {
        void onDismissed();

        void onFailed();
    }
}
