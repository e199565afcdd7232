/*
 * Compile-time switches and fixed strings: the debug flag the dialogs read for logging, which ad
 * kinds are enabled, the cache path, a related package name, a key string and default web
 * addresses.
 */
package com.meldatra.smartapp;

public class Config {

    public static final boolean DEBUG = false;

    public static final boolean ADS_REWARDED_ENABLED = true;
    public static final boolean ADS_POPUP_ENABLED = true;
    public static final boolean ADS_NATIVE_ENABLED = true;

    public static final boolean SHOW_INDEX = false;

    public static final String CACHE_DIR = "/multi/cache/";

    public static final String PACKAGE_COMPATIBLE = "com.meldatra.multiapp";
    public static final String RELEASE_KEYSTORE = "B82B72BE11FD3004B442EF5B2D5EC28A";

    /**
     * Unlike the other values, this one is not final, so code can reassign it at run time.
     */
    public static String DEFAULT_BOSS_ONLINE_URL = "http://update.appvendor.example";

    public final static String TERMS_SERVICE =
            "http://www.appvendor.example/wp-content/uploads/terms_service_clone.html";

    public final static String PRIVACY_POLICY =
            "http://www.appvendor.example/wp-content/uploads/privacy_policy_clone.html";
}
