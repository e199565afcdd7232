/*
 * Connects the app to Google Mobile Ads by reading ad unit ids per position from remote config or
 * a bundled asset and loading banner, interstitial, rewarded, native and app open ads. Each loaded
 * ad is kept in a per-type state list. initInApp starts the SDK and sets the static ready flag
 * that every load checks, initInFirstActivity refreshes consent info, and onCreate parses the
 * config, sets the npa flag and registers a local broadcast receiver. Popups and rewards are
 * loaded first and later shown by position from their lists. onDestroy releases all state and
 * unregisters the receiver, while the ads-removed broadcast only hides ads.
 */
package com.draveto.module.smartad.admob;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.draveto.module.remoteconfig.RemoteConfig;
import com.draveto.module.smartad.BaseAd;
import com.draveto.module.smartad.BaseNativeAd;
import com.draveto.module.smartad.LoadNativeListener;
import com.draveto.module.smartad.LoadPopupListener;
import com.draveto.module.smartad.LoadRewardListener;
import com.draveto.module.smartad.ShowPopupListener;
import com.draveto.module.smartad.ShowRewardListener;
import com.draveto.module.smartad.SmartAd;
import com.draveto.module.utils.FileUtils;
import com.draveto.module.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Admob extends BaseAd {
    /**
     * Used both as the log tag and as the name returned by getPlatformName.
     */
    public static final String TAG = "admob";

    /**
     * Null until init runs from onCreate or isSplashEnable; the load methods and isRewardEnable
     * dereference it, so they need one of those to have run first.
     */
    private AdInfo mAdInfo = null;

    /**
     * Per-type state lists: each successful load appends one entry, and entries stay in the list
     * after use; removeAds and onDestroy walk all four lists.
     */
    private final ArrayList<BannerState> mBannerList = new ArrayList<>();
    private final ArrayList<PopupState> mPopupList = new ArrayList<>();
    private final ArrayList<RewardState> mRewardList = new ArrayList<>();
    private final ArrayList<NativeState> nativeList = new ArrayList<>();

    /**
     * Starts true so that requests carry the npa extra; updateNPA clears it only when the consent
     * status is NOT_REQUIRED.
     */
    protected boolean mNPA = true;

    /**
     * Static, so once MobileAds.initialize completes it stays set across instances; until then
     * every load method returns without loading.
     */
    private static boolean sReady = false;

    private BroadcastReceiver mBroadcastReceiver = null;

    @Override
    public void initInApp(Application application) {
        super.initInApp(application);

        // The completion callback only raises the ready flag; the initialization status it
        // receives is not inspected.
        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                sReady = true;
            }
        });
    }

    @Override
    public void initInFirstActivity() {
        super.initInFirstActivity();
        // The consent status that updateNPA reads later comes from the ConsentInformation that
        // this refresh updates.
        updateGdpr();
    }

    private void updateGdpr() {
        try {
            ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().build();
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
            // Both listeners only log, and no consent form is loaded or shown here, so the status
            // stays whatever the update returns.
            consentInformation.requestConsentInfoUpdate(mActivity, parameters,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            Log.d(TAG, "onConsentInfoUpdateSuccess: "+consentInformation.getConsentStatus());
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            Log.d(TAG, "onConsentInfoUpdateFailure: "+formError.getMessage());
                        }
                    }
            );
        } catch (Exception e) {
            Log.e(TAG, "updateGdpr failed ", e);
        }
    }
    private void updateNPA() {
        try {
            // Reads the status ConsentInformation already holds, without making a new request; for
            // example OBTAINED or REQUIRED leave mNPA true, and a thrown exception leaves it
            // unchanged.
            int consentStatus = UserMessagingPlatform.getConsentInformation(mActivity).getConsentStatus();
            if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                mNPA = false;
            }
            Log.d(TAG, "consentStatus: " + consentStatus);
        } catch (Exception ignored) {
        }
    }

    private void init(Context context) {
        // Remote config takes priority: the asset file is read only when the remote value is empty
        // or null.
        String smartAdConfig = getRemoteAdsConfig(context);
        if (TextUtils.isEmpty(smartAdConfig)) {
            smartAdConfig = FileUtils.readAssetsTextFile(context, "smartapp/admob.config");
        }
        if (TextUtils.isEmpty(smartAdConfig)) {
            Log.e(TAG, "init failed, file smartapp/admob.config not found. ");
        }
        mAdInfo = new AdInfo(smartAdConfig);
    }

    private String getRemoteAdsConfig(Context context) {
        // Expects ads_config to be a JSON object whose admob_config member holds the AdMob config
        // text, so {"admob_config": "..."} returns the inner string; a missing key or malformed
        // JSON returns null.
        String configParams = RemoteConfig.getConfigParams(context, "ads_config");
        if (TextUtils.isEmpty(configParams)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(configParams);
            if (jsonObject.has("admob_config")) {
                return jsonObject.getString("admob_config");
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void onCreate(FragmentActivity activity) {
        super.onCreate(activity);
        // The config is parsed from the application context before updateNPA runs and the receiver
        // is registered, so mAdInfo is set for any load that follows.
        init(activity.getApplicationContext());
        updateNPA();

        // Any broadcast matching the filter below hides every ad this instance holds; it does not
        // destroy them.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                removeAds();
            }
        };
        LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).registerReceiver(
                mBroadcastReceiver,
                new IntentFilter("com.draveto.module.smartad.ACTION_ADS_REMOVED")
        );
    }

    @Override
    public void onDestroy() {
        // Each state releases its ad: banners and native ads are destroyed through the SDK, while
        // popup and reward states just drop their reference.
        for (BannerState state : mBannerList) {
            state.destroy();
        }
        for (PopupState state : mPopupList) {
            state.destroy();
        }
        for (RewardState state : mRewardList) {
            state.destroy();
        }
        for (NativeState state : nativeList) {
            state.destroy();
        }

        // Unregisters through the same application-context LocalBroadcastManager that onCreate
        // used for registration.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Every request goes through here, so the npa extra, attached via the AdMobAdapter network
     * extras bundle, follows mNPA at the time of each request.
     */
    private AdRequest getAdRequest() {
        Bundle bundle = new Bundle();
        if (mNPA) {
            bundle.putString("npa", "1");
        }
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                .build();
    }

    @Override
    public void loadBanner(String position, ViewGroup container) {
        // Banner loading gives no callback: disabled ads, an SDK that is not ready yet or an
        // unknown position just return.
        if (!SmartAd.isAdsEnable()) return;
        if (!sReady) return;

        AdInfo.BannerInfo bannerInfo = mAdInfo.getBannerInfo(position);
        if (bannerInfo == null) return;

        AdView ad = new AdView(mActivity);
        ad.setAdUnitId(bannerInfo.codeId);
        // Use the size of container to determine ad size.
        @SuppressWarnings("deprecation")
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        int w = container.getWidth();
        // A container that has not been laid out yet reports width 0, so the screen width is used
        // instead.
        if (w == 0) {
            w = Utils.getScreenWidth(mActivity);
        }
        // The adaptive banner width is in dp: pixels divided by density, truncated; for example a
        // 1080 px container at density 2.75 gives 392 dp.
        int adWidth = (int) (w / density);
        // The SDK picks the banner height for this width in the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
        ad.setAdSize(adSize);

        AdRequest adRequest = getAdRequest();
        ad.loadAd(adRequest);

        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container is made visible and filled only when the ad arrives, and whatever
                // it held before is replaced.
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(ad);
            }
        });

        // The state is recorded right away, before the load finishes, so removeAds and onDestroy
        // also reach banners that are still loading.
        BannerState bannerState = new BannerState();
        bannerState.ad = ad;
        bannerState.container = container;

        mBannerList.add(bannerState);
    }

    @Override
    public void loadPopup(String position, LoadPopupListener listener) {
        // Each guard reports false, and the load callback reports true or false, so a non-null
        // listener hears one result on each of these paths.
        if (!SmartAd.isAdsEnable()) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }
        if (!sReady) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        AdInfo.PopupInfo popupInfo = mAdInfo.getPopupInfo(position);
        if (popupInfo == null) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        AdRequest adRequest = getAdRequest();
        InterstitialAd.load(mActivity,popupInfo.codeId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // A loaded interstitial becomes a ready entry for its position; it is not shown
                // here, because showPopup does that.
                PopupState state = new PopupState();
                state.popupInfo = popupInfo;
                state.ad = ad;
                state.readyToShow = true;
                mPopupList.add(state);
                if (listener != null) listener.onTaskDone(true);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, String.format("loadPopup, onAdFailedToLoad," +
                        "message: %s", loadAdError.getMessage()));
                if (listener != null) listener.onTaskDone(false);
            }
        });
    }

    @Override
    public boolean showPopup(String position, ShowPopupListener listener) {
        PopupState popupState = null;
        // Takes the first ready entry for this position in load order; for example after two loads
        // for the same position, the first show uses the older ad and the second show uses the
        // newer one.
        for (PopupState item : mPopupList) {
            if (item.popupInfo.position.equals(position) && item.readyToShow) {
                popupState = item;
                break;
            }
        }
        if (popupState == null) {
            if (listener != null) listener.onTaskDone(false);
            return false;
        }

        popupState.ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The listener hears true only once the ad is dismissed, and false if the ad
                // cannot be shown; it gets nothing when the ad merely appears.
                if (listener != null) listener.onTaskDone(true);
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(TAG, String.format("showPopup, onAdFailedToShowFullScreenContent," +
                        "message: %s", adError.getMessage()));
                if (listener != null) listener.onTaskDone(false);
            }
            @Override
            public void onAdShowedFullScreenContent() { }
        });
        popupState.ad.show(mActivity);
        // Marking the entry as used right after show stops a later call from showing the same ad
        // again; the return value means a show was started, not that it succeeded.
        popupState.readyToShow = false;

        return true;
    }

    @Override
    public boolean isRewardEnable(String position) {
        // Checks only the config and the ads switch, not sReady or whether a reward is loaded.
        if (!SmartAd.isAdsEnable()) return false;
        AdInfo.RewardInfo rewardInfo = mAdInfo.getRewardInfo(position);
        return rewardInfo != null;
    }

    @Override
    public void loadReward(String position, LoadRewardListener listener) {
        if (!SmartAd.isAdsEnable()) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }
        if (!sReady) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        AdInfo.RewardInfo rewardInfo = mAdInfo.getRewardInfo(position);
        if (rewardInfo == null) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        AdRequest adRequest = getAdRequest();
        RewardedAd.load(mActivity, rewardInfo.codeId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, String.format("loadReward, onAdFailedToLoad," +
                        "message: %s", loadAdError.getMessage()));
                if (listener != null) listener.onTaskDone(false);
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // Each loaded rewarded ad gets its own state, and its rewarded flag stays false
                // until the user earns the reward while it is shown.
                RewardState state = new RewardState();
                state.rewardInfo = rewardInfo;
                state.ad = rewardedAd;
                state.readyToShow = true;
                mRewardList.add(state);
                if (listener != null) listener.onTaskDone(true);
            }
        });
    }

    /**
     * Same selection rule as showPopup. The listener gets true on dismissal only if the reward was
     * earned.
     */
    @Override
    public boolean showReward(String position, ShowRewardListener listener) {
        RewardState rewardState = null;
        for (RewardState item : mRewardList) {
            if (item.rewardInfo.position.equals(position) && item.readyToShow) {
                rewardState = item;
                break;
            }
        }
        if (rewardState == null) {
            if (listener != null) listener.onTaskDone(false);
            return false;
        }

        // A final copy is needed for the anonymous callbacks; they share this state so that
        // dismissal can read the flag set by the reward listener.
        final RewardState state = rewardState;
        rewardState.ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (listener != null) listener.onTaskDone(state.rewarded);
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(TAG, String.format("showReward, onAdFailedToShowFullScreenContent," +
                        "message: %s", adError.getMessage()));
                if (listener != null) listener.onTaskDone(false);
            }
            @Override
            public void onAdShowedFullScreenContent() { }
        });

        rewardState.ad.show(mActivity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                state.rewarded = true;
            }
        });
        // As with popups, the entry is used up as soon as show is called, whatever the outcome.
        rewardState.readyToShow = false;

        return true;
    }

    /**
     * Each loaded native ad is stored and delivered to the listener as a list of one item. A failed
     * load gives the listener false.
     */
    @Override
    public void loadNative(String position, int width, int count, LoadNativeListener listener) {
        if (!SmartAd.isAdsEnable()) {
            if (listener != null) listener.onTaskDone(false, null);
            return;
        }
        if (!sReady) {
            if (listener != null) listener.onTaskDone(false, null);
            return;
        }
        if (width <= 0) {
            width = Utils.getScreenWidth(mActivity);
        }

        AdInfo.NativeInfo nativeInfo = mAdInfo.getNativeInfo(position);
        if (nativeInfo == null) {
            if (listener != null) listener.onTaskDone(false, null);
            return;
        }

        new AdLoader.Builder(mActivity, nativeInfo.codeId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // A fresh one-item list is made for each loaded ad; the same list object
                        // is stored in the state and handed to the listener, so hide and destroy
                        // reach the ad the caller holds.
                        List<BaseNativeAd> nativeAds = new ArrayList<>();
                        nativeAds.add(new MyNativeAd(mActivity, nativeAd));
                        NativeState state = new NativeState();
                        state.nativeInfo = nativeInfo;
                        state.nativeAds = nativeAds;
                        nativeList.add(state);
                        if (listener != null) listener.onTaskDone(true, nativeAds);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, String.format("loadNative, onAdFailedToLoad," +
                                "message: %s", loadAdError.getMessage()));
                        if (listener != null) listener.onTaskDone(false, null);
                    }
                })
                .build()
                .loadAd(getAdRequest());
    }

    @Override
    public boolean isSplashEnable(String position, Activity activity) {
        if (!SmartAd.isAdsEnable()) return false;
        // Runs init itself, so this check works even before onCreate has parsed the config; the
        // config is read again on each call.
        init(activity.getApplicationContext());
        AdInfo.SplashInfo splashInfo = mAdInfo.getSplashInfo(position);
        return splashInfo != null;
    }

    @Override
    public boolean showSplash(Activity activity) {
        if (!SmartAd.isAdsEnable()) return false;

        // Only launches SplashActivity and returns true; the app open ad is loaded and shown from
        // there, through loadSplash.
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return true;
    }

    public interface LoadSplashListener {
        void onTaskDone(boolean result);
    }
    public void loadSplash(LoadSplashListener listener) {
        // Uses the splash_default position from the config.
        loadSplash("splash_default", listener);
    }
    public void loadSplash(String position, LoadSplashListener listener) {
        if (!SmartAd.isAdsEnable()) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }
        if (!sReady) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        AdInfo.SplashInfo splashInfo = mAdInfo.getSplashInfo(position);
        if (splashInfo == null) {
            if (listener != null) listener.onTaskDone(false);
            return;
        }

        AdRequest adRequest = getAdRequest();
        // The ad is shown on mActivity as soon as it loads; the listener hears true on dismissal
        // and false on a load or show failure.
        AppOpenAd.load(mActivity, splashInfo.codeId, adRequest, 1,
                new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(final AppOpenAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (listener != null) listener.onTaskDone(true);
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(TAG, String.format("loadSplash, onAdFailedToShowFullScreenContent," +
                                "message: %s", adError.getMessage()));
                        if (listener != null) listener.onTaskDone(false);
                    }
                    @Override
                    public void onAdShowedFullScreenContent() { }
                });
                ad.show(mActivity);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (listener != null) listener.onTaskDone(false);
            }
        });
    }

    /**
     * Called from the local broadcast receiver and only hides ads: banners and native views are
     * detached from their containers, and popups and rewards are marked not ready, so later show
     * calls return false until new ads load.
     */
    public void removeAds() {
        for (BannerState item : mBannerList) item.hide();
        for (PopupState item : mPopupList) item.hide();
        for (RewardState item : mRewardList) item.hide();
        for (NativeState nativeState : nativeList) nativeState.hide();
    }

    @Override
    public String getPlatformName() {
        return TAG;
    }

    static class BannerState {
        public AdView ad;
        public ViewGroup container;

        /**
         * Does nothing after destroy, because destroy clears container.
         */
        public void hide() {
            if (container != null) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        }

        /**
         * Expects ad to be set, which loadBanner does before it adds the state.
         */
        public void destroy() {
            container = null;
            ad.destroy();
        }
    }

    static class PopupState {
        public AdInfo.PopupInfo popupInfo;
        public InterstitialAd ad;
        /**
         * True only between a successful load and either the first show or removeAds.
         */
        public boolean readyToShow = false;

        public void hide() {
            readyToShow = false;
        }

        public void destroy() {
            ad = null;
        }
    }

    static class RewardState {
        public AdInfo.RewardInfo rewardInfo;
        public RewardedAd ad;
        public boolean readyToShow = false;
        /**
         * Written by the earned-reward callback in showReward and read when the ad is dismissed.
         */
        public boolean rewarded = false;

        public void hide() {
            readyToShow = false;
        }

        public void destroy() {
            ad = null;
        }
    }

    static class NativeState {
        public AdInfo.NativeInfo nativeInfo;
        public List<BaseNativeAd> nativeAds = new ArrayList<>();

        /**
         * Only MyNativeAd items can be hidden or destroyed here; other BaseNativeAd types are
         * skipped.
         */
        public void hide() {
            for (BaseNativeAd item : nativeAds) {
                if (item instanceof MyNativeAd) {
                    ((MyNativeAd) item).hide();
                }
            }
        }

        public void destroy() {
            for (BaseNativeAd item : nativeAds) {
                if (item instanceof MyNativeAd) {
                    ((MyNativeAd) item).onDestroy();
                }
            }
        }
    }
}
