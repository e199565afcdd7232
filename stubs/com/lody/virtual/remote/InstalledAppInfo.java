// Stand-in for the app-virtualization engine (not served by any registry here): see README.
// One package of the virtual space: the device PackageInfo it was installed from and its users.
package com.lody.virtual.remote;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.TreeSet;

public class InstalledAppInfo {
    public final String packageName;
    public PackageInfo packageInfo;
    public final TreeSet<Integer> users = new TreeSet<>();

    public InstalledAppInfo(PackageInfo packageInfo) {
        this.packageName = packageInfo.packageName;
        this.packageInfo = packageInfo;
    }

    /** Ascending. */
    public synchronized int[] getInstalledUsers() {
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
