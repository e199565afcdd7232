/*
 * Static helpers shared by the Robolectric tests. They put launchable apps in the shadow package
 * manager, start MainActivity and wait until its launcher list has items, and click items in
 * ListViews and popup menus. App work posts back to the main looper, which Robolectric runs only
 * when told to idle, so waitFor idles it in a loop until the condition holds or ten seconds pass.
 */
package com.meldatra.smartapp;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldatra.smartapp.main.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the device's apps, the launcher as a user starts it, and waiting for background work. */
public class TestDevice {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ShadowPackageManager pm() {
        return shadowOf(app().getPackageManager());
    }

    /** Puts a launchable user app on the device. */
    public static ApplicationInfo installApp(String pkg, String label, int versionCode, int flags) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.sourceDir = ai.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        ai.flags = flags;
        ai.enabled = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.applicationInfo = ai;
        // Installing the package alone does not make it launchable. The MAIN/LAUNCHER resolve info
        // for this package is what makes it show up in launcher queries.
        pm().installPackage(pi);
        pm().addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg),
                resolveInfo(pkg, ai));
        return ai;
    }

    public static ResolveInfo resolveInfo(String pkg, ApplicationInfo ai) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        // The activity name is built from the package: "com.example.mail" gives
        // "com.example.mail.Main".
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        return ri;
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked on every round, so a condition that never holds fails the
            // test with "timed out" instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever was posted most recently, even when the condition already held
        // on entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher and waits for its first list; the app-open ad it starts is consumed. */
    public static ActivityController<MainActivity> startMain() {
        // The URL is replaced only while it still holds the default containing "example", so a URL
        // that a test set itself is kept.
        if (Config.DEFAULT_BOSS_ONLINE_URL.contains("example")) {
            Config.DEFAULT_BOSS_ONLINE_URL = "http://127.0.0.1:9"; // no server: nothing changes
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> launcher(controller.get()).getAdapter().getItemCount() > 0);
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        return controller;
    }

    /**
     * Lays the RecyclerView out at 480 by 800 on each call. Without a layout pass it creates no
     * view holders, and findViewHolderForAdapterPosition returns null.
     */
    public static RecyclerView launcher(MainActivity activity) {
        RecyclerView view = activity.findViewById(R.id.home_launcher);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /** Clicks the item at position of the latest popup menu. */
    public static void clickPopupItem(int position) {
        clickItem(findList(shadowOf(app()).getLatestPopupWindow().getContentView()), position);
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null if there is none.
     */
    public static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Clicks the item of a ListView (a popup menu, the picker) at position. */
    public static void clickItem(ListView list, int position) {
        // performItemClick with a null view still calls the list's item click listener with the
        // position and its id.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }
}
