package com.elbebex.wifilocating.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;

import com.elbebex.wifilocating.sdk.autoconnect.ConnectNotification;
import com.elbebex.wifilocating.sdk.config.model.FreeApResponse;
import com.elbebex.wifilocating.sdk.list.WifiAp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

/**
 * The background service: posting the "found free AP" notification, and downloading and opening
 * the companion app when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {

    private static final byte[] APK = "not really an apk, but bytes to check".getBytes();

    private HttpServer server;
    private WifiService service;

    private static void useServerConfig(String freeWifiSdk) throws Exception {
        FreeApResponse reply = new FreeApResponse();
        reply.parse(new JSONObject("{\"retCd\":\"0\",\"config\":{\"free_wifi_sdk\":" + freeWifiSdk + "}}"));
        WifiService.serverConfig = reply.getConfig().getFreeWifiSdk();
    }

    @Before
    public void setUp() throws Exception {
        // The notification singleton keeps the first context it sees; start it on this test's.
        Field instance = ConnectNotification.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/w.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, APK.length);
                OutputStream os = exchange.getResponseBody();
                os.write(APK);
                os.close();
            }
        });
        server.start();
        service = Robolectric.buildService(WifiService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        WifiService.serverConfig = null;
        WifiService.currentNetwork = null;
    }

    @Test
    public void aKnownFreeApNearbyIsNotified() throws Exception {
        useServerConfig("{\"nb_switch\":true}");
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"FreeCafe\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        WifiAp ap = new WifiAp(config);
        service.preferredNetworks.add(ap);
        service.preferredNetworks.add(new WifiAp(config));

        service.handler.handleMessage(service.handler.obtainMessage(6));

        assertSame(ap, WifiService.currentNetwork);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(String.valueOf(notification.tickerText).contains("FreeCafe"));
    }

    @Test
    public void downloadRequestFetchesCheckedApkAndOpensTheInstaller() throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(APK)));
        useServerConfig("{\"apk_md5\":\"" + md5.toUpperCase() + "\",\"apk_url\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/w.apk\"}");
        new File(WifiService.apkPath).delete();
        WifiService.enabled = true;
        Application app = RuntimeEnvironment.getApplication();

        service.handleBroadcast(new Intent("com.elbebex.wifi.sdk.DOWNLOAD").putExtra("pkg_name", app.getPackageName()));
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(service).getNextStartedActivity();
            Thread.sleep(20);
        }

        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertTrue(WifiService.isApkReady());
    }
}
