/*
 * Small helpers: short toasts from a resource id or a string, an MD5 digest as hex, and a lookup
 * of the default home app's package.
 */
package com.meldatra.smartapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    public static void showToast(Context context, @StringRes int stringId) {
        showToast(context, context.getString(stringId));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Upper-case hex, e.g. "D41D8CD98F00B204E9800998ECF8427E" for no bytes.
     */
    public static String getMD5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02X pads each byte to two digits, so 0x0A prints as 0A. A negative byte such as
                // -1 prints as FF, because the formatter takes a byte's 8 bits as unsigned.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The package of the default home app, or null when there is none or the user hasn't chosen.
     */
    public static String getKeyHomePackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // When no default home app is chosen, resolution returns the system chooser, whose package
        // is android, so that case also gives null.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }
}
