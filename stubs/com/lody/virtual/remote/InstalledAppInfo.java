// Stand-in for the app-virtualization engine (not served by any registry here): see README.
// One package of the virtual space: the device PackageInfo it was installed from and its users.
package com.lody.virtual.remote;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.concurrent.ConcurrentSkipListSet;

public class InstalledAppInfo {
    public final String packageName;
    public PackageInfo packageInfo;
    public final ConcurrentSkipListSet<Integer> users = new ConcurrentSkipListSet<>();

    public InstalledAppInfo(PackageInfo packageInfo) {
        this.packageName = packageInfo.packageName;
        this.packageInfo = packageInfo;
    }

    /** Ascending. */
    public int[] getInstalledUsers() {
        int[] ids = new int[users.size()];
        int i = 0;
        for (int id : users) {
            ids[i++] = id;
        }
        return ids;
    }

    public ApplicationInfo getApplicationInfo(int userId) {
        return packageInfo.applicationInfo;
    }

    public PackageInfo getPackageInfo(int userId) {
        return packageInfo;
    }
}
