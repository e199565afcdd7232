package com.draveto.module.smartad;

import com.draveto.module.smartad.admob.Admob;
import com.meldatra.smartapp.pref.SmartPref;

/**
 * Hands out the ad platform and keeps the process-wide ad state.
 */
public class SmartAd {
    private static boolean sInitedInFirstActivity = false;
    private static boolean sReadyToShowSplash = false;

    /**
     * A new instance on each call; what must outlive it is static in the platform.
     */
    public static BaseAd getInstance() {
        return new Admob();
    }

    public static boolean isInitedInFirstActivity() {
        return sInitedInFirstActivity;
    }

    public static void setInitedInFirstActivity() {
        sInitedInFirstActivity = true;
    }

    /**
     * From now on the app-open ad shows each time the app comes to the foreground.
     */
    public static void readyToShowSplash() {
        sReadyToShowSplash = true;
    }

    static boolean isReadyToShowSplash() {
        return sReadyToShowSplash;
    }

    /**
     * False once the "ads_enabled" opt-out is stored (com.meldatra.smartapp.ad.SmartAd.disableAds).
     */
    public static boolean isAdsEnable() {
        return SmartPref.getBoolean(BaseAd.sApplication, "ads_enabled", true);
    }
}
