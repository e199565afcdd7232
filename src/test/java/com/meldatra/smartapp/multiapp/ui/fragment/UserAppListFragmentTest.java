/*
 * Robolectric tests of the app picker. Each test clicks the add button or the add tile in
 * MainActivity, takes the intent MainActivity started for a result, and builds from it the
 * SmartFragmentActivity that hosts UserAppListFragment. The tests then check the picker's rows,
 * empty view, action bar and result code, using TestDevice helpers to install device apps and to
 * wait. openPicker keeps the request intent in sPickerIntent so that pick can hand the picker's
 * result back to MainActivity for that same request. The cloning test follows that result through
 * the install dialog, the VirtualCore registry and the launcher tiles.
 */
package com.meldatra.smartapp.multiapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldatra.smartapp.R;
import com.meldatra.smartapp.main.ui.activity.MainActivity;
import com.meldatra.smartapp.main.ui.activity.SmartFragmentActivity;
import com.meldatra.smartapp.main.ui.widget.ActionBar;
import com.meldatra.smartapp.multiapp.data.model.AppData;
import com.meldatra.smartapp.multiapp.data.model.AppInfoLite;
import com.meldatra.smartapp.multiapp.data.model.MultiplePackageAppData;
import com.meldatra.smartapp.multiapp.ui.activty.LoadingActivity;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.os.VUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.meldatra.smartapp.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Choosing an app in the picker and cloning it. */
@RunWith(RobolectricTestRunner.class)
public class UserAppListFragmentTest {
    private static final String NOTES = "com.example.notes";

    /**
     * Written by every openPicker call and read by pick. Because it is static, opening another
     * picker overwrites it, so pick must deliver its result before any later openPicker call.
     */
    private static Intent sPickerIntent;

    private static SmartFragmentActivity openPicker(MainActivity main, int viaView) {
        main.findViewById(viaView).performClick();
        // Throws NullPointerException if the click started nothing for a result, since the
        // returned value would be null.
        sPickerIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UserAppListFragment.class.getName(), sPickerIntent.getStringExtra("extra_fragment_class_name"));
        // The host is built from the very intent MainActivity sent, so the fragment sees the same
        // extras.
        return Robolectric.buildActivity(SmartFragmentActivity.class, sPickerIntent).setup().get();
    }

    private static ListView list(Activity picker) {
        // The picker's list uses the platform id android.R.id.list, not an app id.
        return picker.findViewById(android.R.id.list);
    }

    private static List<AppData> tiles(MainActivity main) {
        // The cast assumes the launcher's adapter is a LaunchpadAdapter and throws
        // ClassCastException otherwise.
        return ((LaunchpadAdapter) launcher(main).getAdapter()).getList();
    }

    /** Picks the app in the picker and hands the result to the launcher, as the system does. */
    private static void pick(MainActivity main, int position) {
        SmartFragmentActivity picker = openPicker(main, R.id.btn_add);
        // The list fills asynchronously, so the test waits until a row exists at position before
        // clicking it.
        waitFor(() -> list(picker).getAdapter().getCount() > position);
        clickItem(list(picker), position);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // receiveResult finds the request code from the intent MainActivity started, which is why
        // sPickerIntent is kept rather than a fresh intent.
        shadowOf(main).receiveResult(sPickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickerListsUserAppsHotFirstAndLeavesOutTheRest() {
        // The last installApp argument holds the ApplicationInfo flags, so Notes, WhatsApp,
        // Disabled and Home are plain user apps.
        installApp(NOTES, "Notes", 1, 0);
        installApp("com.whatsapp", "WhatsApp", 1, 0);
        installApp("com.example.system", "System", 1, ApplicationInfo.FLAG_SYSTEM);
        installApp("com.example.updated", "Updated", 1, ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        installApp("com.example.disabled", "Disabled", 1, 0);
        // This makes com.example.disabled one of the apps that the picker is expected to leave
        // out.
        app().getPackageManager().setApplicationEnabledSetting("com.example.disabled", 2, 0);
        ApplicationInfo home = installApp("com.example.home", "Home", 1, 0);
        // Registering Home as the handler of the home intent makes it the launcher app, which must
        // also be left out.
        pm().addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                resolveInfo("com.example.home", home));

        MainActivity main = startMain().get();
        SmartFragmentActivity picker = openPicker(main, R.id.btn_add);
        // Three rows are expected, Notes, WhatsApp and Updated. The plain system app, the disabled
        // app and the home app must be missing, while an updated system app still counts.
        waitFor(() -> list(picker).getAdapter().getCount() == 3);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Rows are built straight from the adapter with no convertView, so the labels do not
            // depend on what the ListView has laid out.
            View row = list(picker).getAdapter().getView(i, null, list(picker));
            labels.append(((TextView) row.findViewById(R.id.app_name)).getText()).append(';');
        }
        // WhatsApp must come first even though Notes was installed before it. The order of the
        // other two is not checked.
        assertTrue(labels.toString(), labels.toString().startsWith("WhatsApp;"));
        assertTrue(labels.toString(), labels.toString().contains("Notes;") && labels.toString().contains("Updated;"));
        assertEquals(View.GONE, picker.findViewById(R.id.list_empty_view).getVisibility());
    }

    @Test
    public void pickerShowsItsEmptyTextAndTheAddTileOpensIt() {
        MainActivity main = startMain().get();
        launcher(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SmartFragmentActivity picker = Robolectric.buildActivity(SmartFragmentActivity.class, intent).setup().get();
        // The condition holds from the start, so the call is made only for whatever waitFor does
        // before its first check.
        waitFor(() -> true);
        assertEquals(0, list(picker).getAdapter().getCount());
        // With no user apps the adapter is empty, and the empty text must show.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.list_empty_view).getVisibility());
    }

    @Test
    public void backArrowAndBackLeaveWithoutAResult() {
        MainActivity main = startMain().get();
        SmartFragmentActivity picker = openPicker(main, R.id.btn_add);
        ((ActionBar) picker.findViewById(R.id.action_bar)).mLeft.performClick();
        // The action bar's left arrow must finish the picker with RESULT_CANCELED, so MainActivity
        // gets no app.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        SmartFragmentActivity second = openPicker(main, R.id.btn_add);
        // After back, only finishing is checked, not the result code.
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void pickingAnAppClonesItAndAgainMakesASecondClone() {
        installApp(NOTES, "Notes", 1, 0);
        MainActivity main = startMain().get();
        List<Thread> changedOn = new ArrayList<>();
        // Records the thread of every item-range change in the launcher, so the final loop can
        // check them.
        launcher(main).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changedOn.add(Thread.currentThread());
            }
        });
        // Notes is the only user app installed, so row 0 is Notes.
        pick(main, 0);
        // Throws ClassCastException if the last dialog shown is not the install progress dialog.
        com.meldatra.smartapp.main.ui.dialog.InstallProgressDialog dialog =
                (com.meldatra.smartapp.main.ui.dialog.InstallProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.install_done).getVisibility() == View.VISIBLE);
        // The native ad slot in the dialog must hold exactly one view once the install is done.
        assertEquals(1, ((android.view.ViewGroup) dialog.findViewById(R.id.ad_native)).getChildCount());
        assertTrue(VirtualCore.get().isAppInstalledAsUser(0, NOTES));
        // Clone tiles come before the add tile, so tile 0 is the new Notes clone, marked as first
        // open.
        waitFor(() -> tiles(main).get(0).isFirstOpen());
        assertEquals(View.VISIBLE, launcher(main).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_first_open).getVisibility());

        dialog.findViewById(R.id.btn_open).performClick();
        waitFor(() -> true);
        // The start is looked up on the application rather than on MainActivity.
        Intent loading = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(NOTES, loading.getStringExtra("extra_package_name"));

        // Picking Notes a second time must make a second clone for virtual user 1 instead of
        // failing as a duplicate.
        pick(main, 0);
        // Three tiles means two clones plus the add tile.
        waitFor(() -> tiles(main).size() == 3);
        assertTrue(VirtualCore.get().isAppInstalledAsUser(1, NOTES));
        assertEquals("multi 2", VUserManager.get().getUserInfo(1).name);
        // Tile 1 must be the user-1 clone, and the cast fails if it is a plain AppData.
        assertEquals(1, ((MultiplePackageAppData) tiles(main).get(1)).userId);
        // At least one change must have happened, and the loop then requires every change to have
        // run on the main looper's thread.
        assertFalse(changedOn.isEmpty());
        for (Thread thread : changedOn) {
            assertSame(Looper.getMainLooper().getThread(), thread); // the launcher is changed on the UI thread
        }
    }
}
