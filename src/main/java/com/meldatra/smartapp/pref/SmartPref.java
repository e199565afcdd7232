/*
 * Reads and writes booleans and strings in one private SharedPreferences file. Writes use apply,
 * which updates memory at once and saves to disk later without blocking.
 */
package com.meldatra.smartapp.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings.
 */
public class SmartPref {
    private static final String PREF_NAME = "smart_pref";

    private static SharedPreferences getPref(Context context) {
        // The application context is used so that any context reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPref(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPref(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }
}
