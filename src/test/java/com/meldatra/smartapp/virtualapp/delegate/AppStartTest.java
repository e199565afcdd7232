/*
 * Checks that, once the test application has started, InitApp exposes that application and the
 * VirtualCore singleton holds the app's crash handler and component, phone-info and
 * task-description delegates. It then probes how the phone-info delegate, the task-label delegate
 * and the crash handler behave through the engine's getters.
 */
package com.meldatra.smartapp.virtualapp.delegate;

import android.app.ActivityManager;

import com.lody.virtual.client.core.VirtualCore;
import com.meldatra.smartapp.InitApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.meldatra.smartapp.TestDevice.app;
import static org.junit.Assert.*;

/** InitApp starts the engine with the app's hooks. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void theEngineHoldsTheAppsDelegates() {
        // Robolectric creates the application before each test, so its start-up code has already
        // run here.
        assertSame(app(), InitApp.getApp());
        VirtualCore core = VirtualCore.get();
        assertTrue(core.getCrashHandler() instanceof BaseCrashHandler);
        assertTrue(core.getComponentDelegate() instanceof MyComponentDelegate);
        // For user 1, the phone-info delegate returns the MAC address and device id it is given,
        // unchanged.
        assertEquals("01:02", core.getPhoneInfoDelegate().getMacAddress("01:02", 1));
        assertEquals("id", core.getPhoneInfoDelegate().getDeviceId("id", 1));
    }

    @Test
    public void taskLabelsGetTheUserPrefixOnce() {
        ActivityManager.TaskDescription once = VirtualCore.get().getTaskDescriptionDelegate()
                .getTaskDescription(new ActivityManager.TaskDescription("Mail"));
        // A label without the prefix gets it. A description that is already prefixed comes back as
        // the same object, an empty one gets the bare prefix, and null gives null.
        assertEquals("[Admin] Mail", once.getLabel());
        assertSame(once, VirtualCore.get().getTaskDescriptionDelegate().getTaskDescription(once));
        assertEquals("[Admin] ", VirtualCore.get().getTaskDescriptionDelegate()
                .getTaskDescription(new ActivityManager.TaskDescription()).getLabel());
        assertNull(VirtualCore.get().getTaskDescriptionDelegate().getTaskDescription(null));
    }

    @Test
    public void aCrashOnAnotherThreadIsOnlyLogged() throws Exception {
        // The handler runs on a worker thread, and the first log line under tag XApp must mention
        // "sub thread".
        Thread worker = new Thread(() -> VirtualCore.get().getCrashHandler()
                .handleUncaughtException(Thread.currentThread(), new RuntimeException("boom")));
        worker.start();
        worker.join();
        assertTrue(ShadowLog.getLogsForTag("XApp").get(0).msg.contains("sub thread"));
    }
}
