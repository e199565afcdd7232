/*
 * Downloads a versioned JSON document of settings and stores each top-level key as a string in a
 * private preferences file, which the static getters read back. update builds the URL and starts a
 * worker with a callback. The callback moves to the activity's UI thread, where updateParams
 * parses the text and commits the values. Readers see only what the last commit wrote, so before
 * any update they get their defaults.
 */
package com.draveto.module.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

public class RemoteConfig {
    private static final String TAG = RemoteConfig.class.getSimpleName();

    /**
     * Used only to post the download result back onto its UI thread; the application context below
     * serves the preferences and the package name.
     */
    private Activity mActivity;
    private Context mContext;

    // 远程配置参数保存名
    private static final String PREF_NAME = "remote_config";
    private static final String TRUE = "true";

    public static final String KEY_ADS_CONFIG = "ads_config";
    public static final String KEY_ANALYTICS_CONFIG = "analytics_config";

    public RemoteConfig(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    public void update(String baseUrl, String configName, int version) {
        // For base "b", package "p", name "cfg" and version 3, the URL is "b/p/cfg_3.json".
        final String remoteConfigUrl =
                String.format("%s/%s/%s_%d.json", baseUrl, mContext.getPackageName(),
                        configName, version);
        ReadRemoteTextThread thread = new ReadRemoteTextThread(mContext, remoteConfigUrl, new ReadRemoteTextThread.CallBack() {
            @Override public void onTaskDone(final String text) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateParams(text);
                    }
                });
            }
        });
        thread.start();
    }

    private void updateParams(String jsonText) {
        // Empty or null text, as from a failed download, leaves the stored values untouched.
        if (TextUtils.isEmpty(jsonText)) {
            return;
        }

        SharedPreferences pref = mContext.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns numbers and booleans into their text, so a JSON true is stored
                // as "true" and matches isParamTrue; keys missing from the new document keep their
                // old values because nothing is cleared.
                String value = jsonObject.getString(key);
                editor.putString(key, value);
                Log.d(TAG, "update key: " + key + ", value: " + value);
            }
        } catch (Exception e) {
            // ignore this
        }
        // Runs even after a parse error, so keys put before the failure are still saved.
        editor.commit();
    }


    public static boolean isParamTrue(Context context, String key) {
        return isParamTrue(context, key, false);
    }

    public static boolean isParamTrue(Context context, String key, boolean defaultValue) {
        String value = getConfigParams(context, key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        // Only the exact text "true" counts; "TRUE" or "1" give false, not the default.
        return TRUE.equals(value);
    }

    public static String getConfigParams(Context context, String key) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = pref.getString(key, "");
        // A stored empty string is treated like a missing key and yields null.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return null;
    }

    public static String getConfigParams(Context context, String key, String defaultParam) {
        String value = getConfigParams(context, key);
        if (TextUtils.isEmpty(value)) {
            return defaultParam;
        }

        return value;
    }
}
