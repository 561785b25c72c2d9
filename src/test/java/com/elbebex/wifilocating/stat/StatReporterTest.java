package com.elbebex.wifilocating.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.elbebex.wifilocating.sdk.connect.PoolType;
import com.elbebex.wifilocating.sdk.connect.ThreadPools;
import com.elbebex.wifilocating.sdk.service.WifiService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.WifiServer;

/**
 * Usage statistics: recorded events are uploaded to the stand-in stats host and removed only once
 * it accepts them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private File stored;
    private StatReporter reporter;

    @Before
    public void setUp() throws Exception {
        stored = File.createTempFile("stats", ".txt");
        reporter = StatReporter.getInstance(app);
        reporter.dbHelper.getWritableDatabase().delete("stat_log", null, null);
        StatReporter.lastUploadTime = 0;
    }

    @After
    public void tearDown() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        System.clearProperty("host.sso.service.example");
        System.clearProperty("host.dc.service.example");
        stored.delete();
    }

    /** A stand-in server with the given sign key, pointed to by the sso and dc hosts. */
    private void serveWithSignKey(String signKey) throws Exception {
        System.setProperty("wifiserver.stats", stored.getPath());
        System.setProperty("wifiserver.signKey", signKey);
        HttpServer server = WifiServer.start(0, new File(WifiServer.DEFAULT_AP_FILE));
        System.clearProperty("wifiserver.stats");
        System.clearProperty("wifiserver.signKey");
        servers.add(server);
        System.setProperty("host.sso.service.example", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("host.dc.service.example", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** The rows of these events (other tests' threads may still record theirs). */
    private long rows(String... funIds) {
        return DatabaseUtils.queryNumEntries(reporter.dbHelper.getReadableDatabase(), "stat_log",
                "funId IN ('" + String.join("','", funIds) + "')");
    }

    private List<String> storedEvents() throws Exception {
        List<String> events = new ArrayList<String>();
        for (String line : Files.readAllLines(stored.toPath(), StandardCharsets.UTF_8)) {
            events.add(JSON.parseObject(line).getJSONObject("event").getString("funId"));
        }
        return events;
    }

    /** Waits for the stats queue to run what is posted to it so far. */
    private static void drain() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        ThreadPools.get(PoolType.stat_db).post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void screenOffOnWifiUploadsTheEventsAtMostEveryHalfHour() throws Exception {
        serveWithSignKey("YOUR_SIGN_KEY");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildService(WifiService.class).create();
        reporter.record("UD0006_SDK");
        reporter.record("UN0005_SDK");
        drain();
        assertEquals(2, rows("UD0006_SDK", "UN0005_SDK"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && rows("UD0006_SDK", "UN0005_SDK") > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, rows("UD0006_SDK", "UN0005_SDK"));
        assertTrue(storedEvents().containsAll(Arrays.asList("UD0006_SDK", "UN0005_SDK")));

        // the next screen-off within 30 minutes uploads nothing
        reporter.record("UD0002_SDK");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        drain();
        assertEquals(1, rows("UD0002_SDK"));
        assertFalse(storedEvents().contains("UD0002_SDK"));
    }

    @Test
    public void aRefusedUploadKeepsTheEventsForTheNextOne() throws Exception {
        reporter.record("UD0006_SDK");
        drain();
        serveWithSignKey("ANOTHER_SIGN_KEY");
        reporter.upload();
        assertEquals(1, rows("UD0006_SDK"));
        assertEquals(0, storedEvents().size());

        serveWithSignKey("YOUR_SIGN_KEY");
        reporter.upload();
        assertEquals(0, rows("UD0006_SDK"));
        assertTrue(storedEvents().contains("UD0006_SDK"));
    }
}
