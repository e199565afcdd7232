// Stand-in for the app-virtualization engine (not served by any registry here): see README.
package com.lody.virtual;

import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

public class GmsSupport {
    /** True when the device has Google services. */
    public static boolean isOutsideGoogleFrameworkExist() {
        try {
            VirtualCore.get().getUnHookPackageManager().getApplicationInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
