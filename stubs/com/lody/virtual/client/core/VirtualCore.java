// Stand-in for the app-virtualization engine (not served by any registry here): see README.
// It virtualises nothing: it keeps, in memory for this process, which device packages are
// installed in the virtual space for which virtual users, and starts them on the device.
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lody.virtual.client.hook.delegate.ComponentDelegate;
import com.lody.virtual.client.hook.delegate.PhoneInfoDelegate;
import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VirtualCore {
    private static final VirtualCore sInstance = new VirtualCore();

    private final Map<String, InstalledAppInfo> mApps = new LinkedHashMap<>();
    private Context mContext;
    private CrashHandler mCrashHandler;
    private ComponentDelegate mComponentDelegate;
    private PhoneInfoDelegate mPhoneInfoDelegate;
    private TaskDescriptionDelegate mTaskDescriptionDelegate;

    public static VirtualCore get() {
        return sInstance;
    }

    /** Begins an empty registry for this process. */
    public synchronized void startup(Context context) {
        // Wipes every install and virtual user on each call, whereas the engine keeps its installs
        // across starts.
        mContext = context.getApplicationContext();
        mApps.clear();
        VUserManager.get().reset();
    }

    /** The main and the virtual process are this one process here. */
    public void initialize(VirtualInitializer initializer) {
        // Runs both callbacks in turn, while the engine runs only the one that matches the kind of
        // process it is in.
        initializer.onMainProcess();
        initializer.onVirtualProcess();
    }

    public Context getContext() {
        return mContext;
    }

    public PackageManager getUnHookPackageManager() {
        return mContext.getPackageManager();
    }

    /** Installs, for user 0, the device app whose apk is apkPath; again, it updates the app. */
    public synchronized InstallResult installPackage(String apkPath, int flags) {
        // Succeeds only for a path that is the apk of an app already on the device and copies
        // nothing. The engine parses the given apk file itself, so it can install an app the
        // device lacks.
        InstallResult result = new InstallResult();
        PackageManager pm = getUnHookPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (apkPath != null && (apkPath.equals(info.sourceDir) || apkPath.equals(info.publicSourceDir))) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(info.packageName, 0);
                    InstalledAppInfo app = mApps.get(info.packageName);
                    if (app == null) {
                        app = new InstalledAppInfo(packageInfo);
                        app.users.add(0);
                        mApps.put(info.packageName, app);
                    } else {
                        app.packageInfo = packageInfo;
                    }
                    result.isSuccess = true;
                    result.packageName = info.packageName;
                } catch (PackageManager.NameNotFoundException e) {
                    // gone meanwhile: fails
                }
                break;
            }
        }
        return result;
    }

    public synchronized boolean installPackageAsUser(int userId, String packageName) {
        InstalledAppInfo app = mApps.get(packageName);
        if (app == null || VUserManager.get().getUserInfo(userId) == null) {
            return false;
        }
        app.users.add(userId);
        return true;
    }

    /** The last user gone removes the package. */
    public synchronized boolean uninstallPackageAsUser(String packageName, int userId) {
        InstalledAppInfo app = mApps.get(packageName);
        if (app == null || !app.users.remove(userId)) {
            return false;
        }
        if (app.users.isEmpty()) {
            mApps.remove(packageName);
        }
        return true;
    }

    public synchronized boolean isAppInstalledAsUser(int userId, String packageName) {
        InstalledAppInfo app = mApps.get(packageName);
        return app != null && app.users.contains(userId);
    }

    public synchronized List<InstalledAppInfo> getInstalledApps(int flags) {
        return new ArrayList<>(mApps.values());
    }

    public synchronized InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        return mApps.get(packageName);
    }

    public boolean isPackageLaunchable(String packageName) {
        return getUnHookPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /** Nothing to optimise here. */
    public void preOpt(String packageName) throws java.io.IOException {
    }

    /** The device's launch intent of the clone, or null when that clone doesn't exist. */
    public Intent getLaunchIntent(String packageName, int userId) {
        if (!isAppInstalledAsUser(userId, packageName)) {
            return null;
        }
        // Gives the device's own launch intent, which starts the real app rather than a clone. The
        // engine's intent starts the app inside the clone's virtual user.
        return getUnHookPackageManager().getLaunchIntentForPackage(packageName);
    }

    /** Asks the home screen for a shortcut that opens the clone. */
    @SuppressWarnings("deprecation")
    public boolean createShortcut(int userId, String packageName, OnEmitShortcutListener listener) {
        Intent launch = getLaunchIntent(packageName, userId);
        if (launch == null) {
            return false;
        }
        PackageManager pm = getUnHookPackageManager();
        ApplicationInfo info = mApps.get(packageName).getApplicationInfo(userId);
        Drawable drawable = info.loadIcon(pm);
        Bitmap icon = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
        drawable.draw(new Canvas(icon));

        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, listener.getName(info.loadLabel(pm).toString()));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, listener.getIcon(icon));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch.putExtra("_VA_|_user_id_", userId));
        mContext.sendBroadcast(shortcut);
        return true;
    }

    public void setCrashHandler(CrashHandler handler) {
        mCrashHandler = handler;
    }

    public CrashHandler getCrashHandler() {
        return mCrashHandler;
    }

    public void setComponentDelegate(ComponentDelegate delegate) {
        mComponentDelegate = delegate;
    }

    public ComponentDelegate getComponentDelegate() {
        return mComponentDelegate;
    }

    public void setPhoneInfoDelegate(PhoneInfoDelegate delegate) {
        mPhoneInfoDelegate = delegate;
    }

    public PhoneInfoDelegate getPhoneInfoDelegate() {
        return mPhoneInfoDelegate;
    }

    public void setTaskDescriptionDelegate(TaskDescriptionDelegate delegate) {
        mTaskDescriptionDelegate = delegate;
    }

    public TaskDescriptionDelegate getTaskDescriptionDelegate() {
        return mTaskDescriptionDelegate;
    }

    public interface OnEmitShortcutListener {
        Bitmap getIcon(Bitmap originIcon);

        String getName(String originName);
    }

    public static abstract class VirtualInitializer {
        public void onMainProcess() {
        }

        public void onVirtualProcess() {
        }
    }
}
