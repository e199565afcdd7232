/*
 * Runs the launcher as a user would, on a device with two apps. Of these, only Mail is installed
 * in the virtual environment, and it is also installed for a second user. Tiles are read from the
 * launcher's adapter and its laid-out view holders; menu actions go through a long press, a popup
 * item and the confirm dialog. Each test starts from TestDevice.startMain and checks the tiles,
 * the virtual installs, the started intents, the broadcasts or the latest toast.
 */
package com.meldatra.smartapp.main.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.os.VUserManager;
import com.meldatra.smartapp.R;
import com.meldatra.smartapp.multiapp.data.model.AppData;
import com.meldatra.smartapp.multiapp.data.model.EmptyAppData;
import com.meldatra.smartapp.multiapp.ui.activty.LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.meldatra.smartapp.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String MAIL = "com.example.mail";
    private static final String CHAT = "com.example.chat";

    @Before
    public void setUp() {
        installApp(MAIL, "Mail", 1, 0);
        installApp(CHAT, "Chat", 1, 0);
        // Mail is installed in the virtual environment, a second user named "multi 2" is created,
        // and Mail is also installed for user 1. Chat exists only on the device.
        VirtualCore.get().installPackage("/data/app/" + MAIL + "/base.apk", 72);
        VUserManager.get().createUser("multi 2", 2);
        VirtualCore.get().installPackageAsUser(1, MAIL);
    }

    private static List<AppData> tiles(MainActivity activity) {
        // The cast reaches the adapter's own list, which holds the data behind every tile, the add
        // tile included.
        return ((com.meldatra.smartapp.multiapp.ui.fragment.LaunchpadAdapter) launcher(activity).getAdapter()).getList();
    }

    private static TextView tileName(MainActivity activity, int position) {
        RecyclerView launcher = launcher(activity);
        // Depends on the layout pass inside launcher(), because only laid-out positions have a
        // view holder.
        return launcher.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.app_name);
    }

    private static void longPress(MainActivity activity, int position, int menuItem) {
        // The long press opens the tile's popup menu. As used below, item 0 renames, 1 requests a
        // shortcut and 2 deletes.
        launcher(activity).findViewHolderForAdapterPosition(position).itemView.performLongClick();
        clickPopupItem(menuItem);
    }

    private static void confirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Passing null leaves the dialog's field as it is, for dialogs that only ask for
        // confirmation.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.name)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling once lets the work posted by the positive button finish before the caller checks
        // the result.
        waitFor(() -> true);
    }

    @Test
    public void opensWithClonesAndTheAddTileLast() {
        MainActivity activity = startMain().get();
        List<AppData> tiles = tiles(activity);
        // Three tiles: Mail for user 0, its clone for user 1, then the add tile, which is an
        // EmptyAppData.
        assertEquals(3, tiles.size());
        assertEquals("Mail", tileName(activity, 0).getText().toString());
        assertEquals("Mail", tileName(activity, 1).getText().toString());
        assertTrue(tiles.get(2) instanceof EmptyAppData);
        assertEquals(activity.getString(R.string.add_app), tileName(activity, 2).getText().toString());
        assertNotNull(activity.findViewById(R.id.btn_add));
        assertNotNull(activity.findViewById(R.id.btn_settings));
    }

    @Test
    public void tapLaunchesTheCloneAsItsUser() {
        MainActivity activity = startMain().get();
        launcher(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Nothing starts at once; the launch waits until the looper runs.
        assertNull(shadowOf(app()).getNextStartedActivity()); // the interstitial is up
        waitFor(() -> true);
        Intent loading = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());

        // create() is enough here, because LoadingActivity starts the app and finishes during
        // creation.
        LoadingActivity loadingActivity = Robolectric.buildActivity(LoadingActivity.class, loading).create().get();
        Intent started = shadowOf(app()).getNextStartedActivity();
        // The started intent may name the package directly or only through its component, so
        // either form is accepted.
        assertEquals(MAIL, started.getPackage() != null ? started.getPackage() : started.getComponent().getPackageName());
        assertEquals("multi 2", VUserManager.get().getUserName());
        assertTrue(loadingActivity.isFinishing());
    }

    @Test
    public void renameKeepsTheNameAfterReloadAndRefusesAnEmptyOne() {
        MainActivity activity = startMain().get();
        longPress(activity, 1, 0);
        // Only the clone is renamed; the tile at position 0 keeps its label.
        confirm("Work mail");
        assertEquals("Work mail", tileName(activity, 1).getText().toString());
        assertEquals("Mail", tileName(activity, 0).getText().toString());

        // A fresh MainActivity loads the tiles again, so the new name must have been stored and
        // not only held in memory.
        MainActivity reloaded = startMain().get();
        assertEquals("Work mail", tileName(reloaded, 1).getText().toString());

        longPress(reloaded, 1, 0);
        // An empty name shows a toast and leaves the stored name unchanged.
        confirm("");
        assertEquals(reloaded.getString(R.string.multi_app_name_is_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("Work mail", tiles(reloaded).get(1).getCustomName());
    }

    @Test
    public void shortcutIsRequestedWithTheTypedName() {
        MainActivity activity = startMain().get();
        longPress(activity, 1, 1);
        confirm("");
        assertEquals(activity.getString(R.string.multi_app_name_is_empty), ShadowToast.getTextOfLatestToast());
        // The empty name stops the request before any broadcast is sent.
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());

        longPress(activity, 1, 1);
        confirm("Mail 2");
        // The shortcut request goes out as the launcher's INSTALL_SHORTCUT broadcast, and its
        // inner intent names the cloned package.
        Intent request = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", request.getAction());
        assertEquals("Mail 2", request.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(MAIL, ((Intent) request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getPackage());
        assertEquals(activity.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheTileAndTheClone() {
        MainActivity activity = startMain().get();
        longPress(activity, 1, 2);
        confirm(null);
        // Two tiles remain, and only user 1 loses Mail; the install for user 0 stays.
        assertEquals(2, tiles(activity).size());
        assertFalse(VirtualCore.get().isAppInstalledAsUser(1, MAIL));
        assertTrue(VirtualCore.get().isAppInstalledAsUser(0, MAIL));
    }

    @Test
    public void aChangedDeviceAppIsReinstalledOnFirstLoad() {
        // Putting Mail on the device again with versionCode 2 leaves the virtual copy, which has
        // version 1, out of date.
        installApp(MAIL, "Mail", 2, 0);
        MainActivity activity = startMain().get();
        waitFor(() -> activity.getString(R.string.multi_app_updated).equals(ShadowToast.getTextOfLatestToast()));
        // After the update toast, the virtual copy is at version 2 and the tile no longer reports
        // that it needs an update.
        assertEquals(2, VirtualCore.get().getInstalledAppInfo(MAIL, 0).getPackageInfo(0).versionCode);
        assertFalse(tiles(activity).get(0).needUpdate());
    }

    @Test
    public void googleServicesAreOfferedOnlyWhenTheDeviceHasThem() {
        MainActivity activity = startMain().get();
        activity.findViewById(R.id.btn_settings).performClick();
        // Without the service packages, the settings menu has two items.
        assertEquals(2, findList(shadowOf(app()).getLatestPopupWindow().getContentView()).getAdapter().getCount());

        installApp("com.google.android.gms", "Google Play services", 1, 0);
        installApp("com.android.vending", "Play Store", 1, 0);
        activity.findViewById(R.id.btn_settings).performClick();
        // Once both packages are on the device, a third item appears; it asks for confirmation and
        // then installs them for user 0.
        clickPopupItem(2);
        confirm(null);
        waitFor(() -> activity.getString(R.string.gms_installed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(VirtualCore.get().isAppInstalledAsUser(0, "com.google.android.gms"));
        assertTrue(VirtualCore.get().isAppInstalledAsUser(0, "com.android.vending"));
        // Only the two packages present on the device end up installed; the third package checked
        // here does not.
        assertFalse(VirtualCore.get().isAppInstalledAsUser(0, "com.google.android.gsf"));
    }

    @Test
    public void privacyPolicyAndTermsOpenInTheBrowser() {
        MainActivity activity = startMain().get();
        // Menu items 0 and 1 each open a view intent for their page, told apart by the end of the
        // URL.
        for (int item = 0; item < 2; item++) {
            activity.findViewById(R.id.btn_settings).performClick();
            clickPopupItem(item);
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().endsWith(item == 0 ? "privacy_policy_clone.html" : "terms_service_clone.html"));
        }
    }
}
