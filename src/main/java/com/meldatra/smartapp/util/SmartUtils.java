/*
 * Loads the native library "smartutils" on the first call to isValid and reports whether it is
 * present. A failed load is logged and retried on the next call. Check isValid before getBytes or
 * getString, since calling an unloaded native method throws.
 */
package com.meldatra.smartapp.util;

import android.util.Log;

public class SmartUtils {

    private static boolean sApiValid = false;
    public static boolean isValid() {
        if (!sApiValid) {
            try {
                System.loadLibrary("smartutils");
                sApiValid = true;
            } catch (UnsatisfiedLinkError e) {
                Log.w("SmartUtils", "load NativeUtils Library failed", e);
            }
        }
        return sApiValid;
    }

    public static native byte[] getBytes(byte[] src);
    public static native String getString(String key);
}
