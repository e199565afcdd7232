/*
 * Starts an HTTP server on a free local port that serves one fixed JSON config, and points the
 * app's base config URL at it. Two paths are checked: a first launch of the main activity
 * downloads and stores the values, and a failing status or an unreachable host leaves the stored
 * values unchanged. A request counter and a settable status let each test steer and observe the
 * server.
 */
package com.draveto.module.remoteconfig;

import com.meldatra.smartapp.Config;
import com.meldatra.smartapp.main.ui.activity.MainActivity;
import com.meldatra.smartapp.umeng.OnlineParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static com.meldatra.smartapp.TestDevice.*;
import static org.junit.Assert.*;

/** The remote config, downloaded from a server of the test's own on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private HttpServer mServer;
    private final AtomicInteger mRequests = new AtomicInteger();
    private int mStatus = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back later through getAddress.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/com.meldatra.smartapp/remote_config_12002001.json", exchange -> {
            byte[] body = "{\"name\": \"value\", \"flag\": \"true\", \"upper\": \"TRUE\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(mStatus, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The count rises only after the body is written and the exchange closed, so a count
            // of 1 means the response has been sent.
            mRequests.incrementAndGet();
        });
        mServer.start();
        Config.DEFAULT_BOSS_ONLINE_URL = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void theFirstActivityDownloadsAndStoresTheConfig() throws Exception {
        setInitedInFirstActivity(false);
        startMain();
        waitFor(() -> RemoteConfig.getConfigParams(app(), "name") != null);
        assertEquals("value", OnlineParams.getConfigParams(app(), "name"));
        assertTrue(RemoteConfig.isParamTrue(app(), "flag"));
        assertTrue(OnlineParams.isParamTrue(app(), "flag"));
        // Expects upper-case TRUE to count as false, and a missing key to return the default
        // passed in.
        assertFalse(RemoteConfig.isParamTrue(app(), "upper", true));
        assertTrue(RemoteConfig.isParamTrue(app(), "missing", true));
    }

    @Test
    public void failuresKeepTheStoredValues() throws Exception {
        setInitedInFirstActivity(true); // the launcher's own download would race the counted ones
        MainActivity activity = startMain().get();
        app().getSharedPreferences("remote_config", 0).edit().putString("name", "old").commit();
        // The 404 makes the first update fail while still counting one request.
        mStatus = 404;
        new RemoteConfig(activity).update(Config.DEFAULT_BOSS_ONLINE_URL, "remote_config", 12002001);
        waitFor(() -> mRequests.get() == 1);
        int closedPort;
        // Binding port 0 and then closing the socket gives a port where, most likely, nothing is
        // listening, for the connection-failure case.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        new RemoteConfig(activity).update("http://127.0.0.1:" + closedPort, "remote_config", 12002001);
        // A request to the closed port never reaches the counter, so a fixed pause gives that
        // update time to fail before the stored value is checked.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals("old", RemoteConfig.getConfigParams(app(), "name"));
    }

    private static void setInitedInFirstActivity(boolean inited) throws Exception {
        // Reflection sets the private flag, because SmartAd offers no public way to set it back to
        // false.
        Field field = com.draveto.module.smartad.SmartAd.class.getDeclaredField("sInitedInFirstActivity");
        field.setAccessible(true);
        field.set(null, inited);
    }
}
