/*
 * Builds a user-0 tile from the engine's install record, loading the label and icon once in the
 * constructor through the engine's unhooked package manager. Custom names are stored under a key
 * made of package and user id, and the static helpers serve both this class and its per-user
 * wrapper. needUpdate compares the version codes of the device copy and the installed copy.
 * Equality rests on the package name alone.
 */
package com.meldatra.smartapp.multiapp.data.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;
import com.meldatra.smartapp.pref.SmartPref;

/**
 * A clone for user 0. Name and icon come from the app as the engine holds it; the custom name is
 * kept in SmartPref per package and user.
 */
public class PackageAppData implements AppData {
    private final Context mContext;
    private final InstalledAppInfo mInstalledAppInfo;
    public String packageName;
    public String name;
    public Drawable icon;
    public boolean isLoading;
    public boolean isFirstOpen;

    public PackageAppData(Context context, InstalledAppInfo installedAppInfo) {
        mContext = context.getApplicationContext();
        mInstalledAppInfo = installedAppInfo;
        packageName = installedAppInfo.packageName;
        PackageManager pm = VirtualCore.get().getUnHookPackageManager();
        ApplicationInfo info = installedAppInfo.getApplicationInfo(0);
        name = info.loadLabel(pm).toString();
        icon = info.loadIcon(pm);
    }

    static String getCustomName(Context context, String packageName, int userId, String name) {
        // For example, package com.example.app with user 2 gives the key
        // custom_name_com.example.app_2. When nothing is stored under it, the name passed in is
        // returned.
        return SmartPref.getString(context, "custom_name_" + packageName + "_" + userId, name);
    }

    static void setCustomName(Context context, String packageName, int userId, String name) {
        SmartPref.setString(context, "custom_name_" + packageName + "_" + userId, name);
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public String getCustomName() {
        // This tile always stands for user 0.
        return getCustomName(mContext, packageName, 0, name);
    }

    @Override
    public void setCustomName(String name) {
        setCustomName(mContext, packageName, 0, name);
    }

    /**
     * True when the device's copy of the app is newer than the one the clone was installed from.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean needUpdate() {
        try {
            PackageInfo device = VirtualCore.get().getUnHookPackageManager().getPackageInfo(packageName, 0);
            PackageInfo installed = mInstalledAppInfo.getPackageInfo(0);
            // With a device code of 120 and an installed code of 110 this gives true. Equal codes
            // give false.
            return device.versionCode > installed.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is no longer on the device reports no update.
            return false;
        }
    }

    /**
     * A reloaded list holds new objects for the same clones.
     */
    @Override
    public boolean equals(Object o) {
        // Because only the package is compared, an object from a reloaded list finds the existing
        // tile through indexOf, as LaunchpadAdapter.refresh relies on.
        return o instanceof PackageAppData && packageName.equals(((PackageAppData) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
