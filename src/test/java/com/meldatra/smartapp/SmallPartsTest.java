/*
 * Each test exercises one small component on its own, on a bare Activity or the application
 * context, and checks a visible result: dialog state, the latest toast, parcel contents, or list
 * order and size. Apps are placed with TestDevice.installApp. Work that posts back to the main
 * looper is awaited with TestDevice.waitFor, or in one test by polling until the looper has
 * something queued.
 */
package com.meldatra.smartapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;

import com.meldatra.smartapp.main.data.model.OrderInfo;
import com.meldatra.smartapp.main.data.model.TaskResult;
import com.meldatra.smartapp.main.ui.dialog.HintDialog;
import com.meldatra.smartapp.multiapp.data.collector.PackageAppDataStorage;
import com.meldatra.smartapp.multiapp.data.collector.UserAppCollector;
import com.meldatra.smartapp.multiapp.data.model.UserAppEntry;
import com.meldatra.smartapp.util.IconCache;
import com.meldatra.smartapp.util.SecurityUtils;
import com.meldatra.smartapp.util.SmartUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.meldatra.smartapp.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs, the server status, OrderInfo, the signature and native checks, and the rules the app
 * picker rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    @Test
    public void hintDialogHasOneButtonAndBackClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HintDialog dialog = new HintDialog(activity, "Hello");
        dialog.show();
        assertEquals("Hello", ((android.widget.TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Built with only a message, the dialog shows just the positive button, and clicking it
        // dismisses the dialog.
        assertEquals(View.GONE, dialog.getNegativeButton().getVisibility());
        dialog.getPositiveButton().performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        // Back is handled on both key actions: ACTION_DOWN is consumed, so onKey returns true, but
        // the dialog stays up; ACTION_UP dismisses it.
        assertTrue(dialog.onKey(dialog, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());
        dialog.onKey(dialog, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void taskResultShowsTheToastOfItsStatusCode() throws JSONException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskResult result = new TaskResult();
        // Codes and expected strings are paired by index: 200 with success, 101 with data
        // disconnected, 102 with connect error and 103 with unknown error.
        int[] codes = {200, 101, 102, 103};
        int[] texts = {R.string.status_code_success, R.string.status_code_data_disconnected,
                R.string.status_code_connect_error, R.string.status_code_unknown_error};
        for (int i = 0; i < codes.length; i++) {
            result.readFromJson(new JSONObject().put("status_code", codes[i]));
            result.handleStatusCode(activity);
            assertEquals(activity.getString(texts[i]), ShadowToast.getTextOfLatestToast());
        }
        // A JSON object without "status_code" throws, and statusCode keeps 103, the last value
        // read, so a failed read does not reset it.
        assertThrows(JSONException.class, () -> result.readFromJson(new JSONObject()));
        assertEquals(103, result.statusCode);
    }

    @Test
    public void orderInfoComesBackFromAParcel() {
        // Reads back into an instance built with opposite values, so each field checked below can
        // match only if the parcel carried it.
        OrderInfo order = new OrderInfo("All apps", "Unlimited clones", 4.99, 2.99, true, false);
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel);
        // Rewinds before reading, because writing leaves the position at the end of the data.
        parcel.setDataPosition(0);
        OrderInfo read = new OrderInfo("", "", 0, 0, false, true);
        read.readFromParcel(parcel);
        assertEquals("All apps", read.title);
        assertEquals("Unlimited clones", read.details);
        assertEquals(4.99, read.price, 0);
        assertEquals(2.99, read.payable, 0);
        assertTrue(read.checked);
        assertFalse(read.recommended);
    }

    @Test
    public void signatureAndNativeChecksFailHere() {
        // Both checks return false when run under Robolectric.
        assertFalse(SecurityUtils.checkSignatures(app()));
        assertFalse(SmartUtils.isValid());
    }

    @Test
    public void userAppCollectorPutsHotAppsFirstFiltersAndFollowsPackages() {
        installApp("com.example.notes", "Notes", 1, 0);
        installApp("com.whatsapp", "WhatsApp", 1, 0);
        UserAppCollector collector = new UserAppCollector(app());
        List<Integer> events = new ArrayList<>();
        // Messages from the collector reach this handler on the main looper, and their arg1 values
        // are kept so the wait below can look for the task-done code.
        collector.addWatcher(new Handler(Looper.getMainLooper(), msg -> events.add(msg.arg1)), 1);
        // Loading runs in the background, so the list is still empty right after construction.
        assertTrue(collector.getAllInstalledApplication().isEmpty());
        waitFor(() -> collector.getState() == Common.STATE_ENTRIES_LOADED && events.contains(Common.MESSAGE_CODE_TASK_DONE));
        List<UserAppEntry> entries = collector.getAllInstalledApplication();
        // The app flagged as hot comes first, even though "Notes" would sort ahead of it by label.
        assertEquals("com.whatsapp", entries.get(0).info.packageName);
        assertTrue(entries.get(0).isHotApp);

        // Filtering by text narrows the list to one entry, and setting null clears the filter
        // again.
        collector.setFilter("NOT");
        assertEquals(1, collector.getAllInstalledApplication().size());
        collector.setFilter(null);

        // Broadcasts for one package: ADDED grows the list by one, CHANGED keeps its size, and
        // REMOVED shrinks it back.
        int size = collector.getAllInstalledApplication().size();
        installApp("com.example.maps", "Maps", 1, 0);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        waitFor(() -> true);
        assertEquals(size + 1, collector.getAllInstalledApplication().size());
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.maps")));
        waitFor(() -> true);
        assertEquals(size + 1, collector.getAllInstalledApplication().size());
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        waitFor(() -> true);
        assertEquals(size, collector.getAllInstalledApplication().size());
        collector.onDestroy();
    }

    @Test
    public void packageDataLookupTakesANullCallback() throws InterruptedException {
        PackageAppDataStorage.get().acquire("com.example.notes", null);
        // Polls up to 500 times, 10 ms apart (about 5 s), until the background lookup posts to the
        // main looper. The loop never idles the looper, so the posted message stays queued.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // A busy looper shows that a result was posted even though no callback was given. Idling
        // then runs that message, and the test expects this to pass without an exception.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle(); // the lookup's result is delivered here
    }

    @Test
    public void iconCacheHandsBackTheCachedIcon() {
        UserAppEntry entry = new UserAppEntry(installApp("com.example.notes", "Notes", 1, 0));
        IconCache cache = new IconCache(app());
        Drawable icon = cache.getIcon(entry);
        assertNotNull(icon);
        // assertSame shows that the second call returns the very same Drawable object rather than
        // a new one.
        assertSame(icon, cache.getIcon(entry));
    }
}
