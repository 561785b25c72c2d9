package com.elbebex.wifilocating.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elbebex.wifilocating.sdk.autoconnect.ConnectNotification;
import com.elbebex.wifilocating.sdk.autoconnect.ConnectStage;
import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.autoconnect.WifiListManager;
import com.elbebex.wifilocating.sdk.config.model.FreeApResponse;
import com.elbebex.wifilocating.sdk.list.WifiAp;
import com.elbebex.wifilocating.sdk.connect.ResourceUtil;
import com.elbebex.wifilocating.sdk.store.WifiSdkDbHelper;
import com.elbebex.wifilocating.sdk.ui.DialogActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.WifiServer;

/**
 * The background service against the stand-in server, the test playing the host: it creates the
 * service from the intent the SDK starts, reports scan results and connection states, and taps
 * the notification's button.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {

    private static final String[] HOSTS = {"sso.service.example", "config.service.example",
            "gateway.service.example", "core.service.example", "connectivity-check.example"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // The notification singleton keeps the first context it sees; start it on this test's.
        Field instance = ConnectNotification.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.setProperty("wifiserver.dn_switch", "true");
        server = WifiServer.start(0, new File(WifiServer.DEFAULT_AP_FILE));
        System.clearProperty("wifiserver.dn_switch");
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String host : HOSTS) {
            System.setProperty("host." + host, base);
        }
        new File(WifiService.apkPath).delete();
    }

    @After
    public void tearDown() {
        server.stop(0);
        for (String host : HOSTS) {
            System.clearProperty("host." + host);
        }
        WifiService.serverConfig = null;
        WifiService.currentNetwork = null;
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.call() && System.currentTimeMillis() < end; ) {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static ScanResult inRange(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = -50;
        return result;
    }

    /** The free-WiFi notification's summary, or null when none is posted. */
    private String notificationSummary() {
        if (shadowOf(notifications).getAllNotifications().isEmpty()) {
            return null;
        }
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        return ((TextView) shown.contentView.apply(app, new FrameLayout(app))
                .findViewById(ResourceUtil.getViewId(app, "summary"))).getText().toString();
    }

    private void tapNotificationButton() {
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        shown.contentView.apply(app, new FrameLayout(app)).findViewById(ResourceUtil.getViewId(app, "noti_btn"))
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String string(String name) {
        return app.getString(ResourceUtil.getStringId(app, name));
    }

    @Test
    public void foundFreeNetworksAreNotifiedAndTheButtonConnectsThenOffersTheApp() throws Exception {
        final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(inRange("Cafe-Free", "10:00:00:00:00:01"),
                inRange("Library-Guest", "10:00:00:00:00:02"), inRange("Home", "30:00:00:00:00:01")));
        // the SDK starts the service; its list facade is gone by the time the user taps
        WifiListManager.getInstance(app).release();
        ServiceController<WifiService> service = Robolectric.buildService(WifiService.class,
                shadowOf(app).getNextStartedService()).create();
        // a device new to the SDK: no AP states stored and none cached, so the gateway is asked
        WifiSdkDbHelper.getInstance(app).getWritableDatabase().delete("ap_state_data", null, null);
        service.get().networkCache = new ApCache();
        service.startCommand(0, 1);

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notificationSummary() != null;
            }
        });
        assertEquals(string("noti_not_connect"), notificationSummary());
        final String ssid = WifiService.currentNetwork.ssid;
        assertTrue(ssid.equals("Cafe-Free") || ssid.equals("Library-Guest"));

        // "connect at once": the network is added with the password host's password
        tapNotificationButton();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(wifi).getLastEnabledNetwork() != null;
            }
        });
        int id = shadowOf(wifi).getLastEnabledNetwork().first;
        assertEquals("\"" + ssid + "\"", shadowOf(wifi).getWifiConfiguration(id).SSID);
        assertEquals(ssid.equals("Cafe-Free") ? "\"coffee2024\"" : "\"readmore88\"",
                shadowOf(wifi).getWifiConfiguration(id).preSharedKey);

        // the system reports the connection; with dn_switch the app is fetched without the installer
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(id);
        shadowOf(wifi).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return string("noti_connected").equals(notificationSummary()) && WifiService.isApkReady()
                        && !WifiService.isDownloading();
            }
        });
        assertTrue(WifiService.isApkReady());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // "manage hotspot" offers the app; confirming opens the installer for the checked file
        tapNotificationButton();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(0, offer.getIntExtra("extra_dialog_id", -1));
        Robolectric.buildActivity(DialogActivity.class, offer).setup();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string("confirm"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    private static boolean click(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anApkWhoseMd5IsNotTheConfigsOpensNoInstaller() throws Exception {
        FreeApResponse reply = new FreeApResponse();
        reply.parse(new JSONObject("{\"retCd\":\"0\",\"config\":{\"free_wifi_sdk\":{\"apk_md5\":\""
                + "0123456789abcdef0123456789abcdef\",\"apk_url\":\"" + base + "/apk/wifilocating.apk\"}}}"));
        WifiService.serverConfig = reply.getConfig().getFreeWifiSdk();
        WifiService.enabled = true;
        WifiService service = Robolectric.buildService(WifiService.class).create().get();

        service.handleBroadcast(new Intent("com.elbebex.wifi.sdk.DOWNLOAD").putExtra("pkg_name", app.getPackageName()));
        for (int i = 0; i < 500 && service.downloadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(new File(WifiService.apkPath).length() > 0);
        assertFalse(service.downloadTask.get());
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void theNotificationsButtonConnectsTheHotspotItNowShows() {
        ConnectNotification notification = ConnectNotification.getInstance(app);
        notification.setAp(new WifiAp("Cafe-Free", "10:00:00:00:00:01"));
        notification.updateNotification(ConnectStage.FOUND);
        notification.setAp(new WifiAp("Library-Guest", "10:00:00:00:00:02"));
        notification.updateNotification(ConnectStage.FOUND);

        tapNotificationButton();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("Library-Guest", sent.get(sent.size() - 1).getStringExtra("ssid"));
    }
}
