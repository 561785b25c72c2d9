package com.dorriren.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorriren.DaoHangActivity;
import com.dorriren.R;
import com.dorriren.module.freewifi.WaringMsgActivity;
import com.elbebex.wifilocating.sdk.connect.FileUtil;
import com.elbebex.wifilocating.sdk.connect.ResourceUtil;
import com.elbebex.wifilocating.sdk.list.WifiAp;
import com.elbebex.wifilocating.sdk.service.WifiService;
import com.elbebex.wifilocating.stat.StatDbHelper;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.WifiServer;

/**
 * The free-WiFi query from the launcher's quick menu against the stand-in server. The test plays
 * the host: it starts the prompt and the service the app asks for, has the WifiManager report the
 * networks in range and keeps the main looper running.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeWifiQueryTest {

    private static final String[] HOSTS = {"sso.service.example", "config.service.example",
            "gateway.service.example", "core.service.example", "connectivity-check.example"};
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ServiceController<WifiService> service;

    @Before
    public void setUp() throws Exception {
        server = WifiServer.start(0, new File(WifiServer.DEFAULT_AP_FILE));
        for (String host : HOSTS) {
            System.setProperty("host." + host, "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        for (String host : HOSTS) {
            System.clearProperty("host." + host);
        }
        service.destroy();
        // ends the controller's thread, which releases the SDK
        NaviWifiController.instance.running = false;
        NaviWifiController.instance.notifyThread(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return NaviWifiController.instance == null;
            }
        });
    }

    /**
     * Keeps the main looper running until the condition holds; the host reports scan results every
     * 100 ms meanwhile. As on a device, what the app's threads post to the main looper runs as soon
     * as it comes, not only at the next report: the query's thread reads what the main thread made
     * of the scan results.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 30000; !condition.call() && System.currentTimeMillis() < end; ) {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            for (long next = System.currentTimeMillis() + 100, now; (now = System.currentTimeMillis()) < next; ) {
                main.idle();
                main.poll(next - now);
            }
            main.idle();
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

    /** Quick menu -> free WiFi; the host starts WifiService and the prompt as the app asks. */
    private WaringMsgActivity query(ScanResult... networks) {
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(networks));
        DaoHangActivity launcher = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
        launcher.menuPopupWindow.toggle();
        launcher.findViewById(R.id.menu_often_btn_query_wifi).performClick();

        service = Robolectric.buildService(WifiService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        // the system reports the networks in range as soon as the service listens, before the
        // query's scan (the SDK's list gathers them on the main thread, the query on its own)
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(WaringMsgActivity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
    }

    /** The list row that shows the network. */
    private static View row(ListView rows, String ssid) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ssid.equals(((WifiAp) rows.getItemAtPosition(i)).ssid)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static String message(WaringMsgActivity prompt) {
        return ((TextView) prompt.findViewById(R.id.tv_no_btn_disp_info)).getText().toString();
    }

    @Test
    public void knownNetworksInRangeCloseThePromptAndShowTheList() throws Exception {
        final WaringMsgActivity prompt = query(inRange("Cafe-Free", "10:00:00:00:00:01"),
                inRange("Home", "30:00:00:00:00:01"), inRange("Library-Guest", "10:00:00:00:00:02"));

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prompt.isFinishing() && ShadowDialog.getLatestDialog() != null;
            }
        });
        assertTrue(prompt.isFinishing());
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        ListView rows = (ListView) list.findViewById(ResourceUtil.getViewId(app, "ap_listview"));
        Set<String> ssids = new HashSet<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            ssids.add(((WifiAp) rows.getAdapter().getItem(i)).ssid);
        }
        // the known networks and the "download the full app" row
        assertEquals(new HashSet<String>(Arrays.asList("Cafe-Free", "Library-Guest", "-1")), ssids);
    }

    @Test
    public void noKnownNetworkInRangeClosesThePromptWithoutAList() throws Exception {
        final WaringMsgActivity prompt = query(inRange("Home", "30:00:00:00:00:02"),
                inRange("Office", "30:00:00:00:00:03"));

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prompt.isFinishing();
            }
        });
        assertTrue(prompt.isFinishing());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverDownShowsNoFreeWifiNearby() throws Exception {
        server.stop(0);
        WaringMsgActivity prompt = query(inRange("Cafe-Free", "10:00:00:00:00:01"));

        // the query's own answer, not the prompt's timeout
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    if (WaringMsgActivity.ACTION_FREE_WIFI_QUERY_RESULT.equals(sent.getAction())) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(app.getString(R.string.free_wifi_msg_no_result_around), message(prompt));
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void connectForFreeJoinsWithTheServersPasswordAndTheRowFollowsTheStates() throws Exception {
        // a known access point renamed since: the password host has no password for that name
        query(inRange("Cafe-Free", "10:00:00:00:00:01"), inRange("Library-Renamed", "10:00:00:00:00:02"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        final ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId(app, "ap_listview"));
        final int connect = ResourceUtil.getViewId(app, "btn_connect");
        final int progress = ResourceUtil.getViewId(app, "connect_pb");
        final int connected = ResourceUtil.getViewId(app, "tv_connected");
        StatDbHelper.getInstance(app).getWritableDatabase().delete("stat_log", null, null);

        row(rows, "Library-Renamed").findViewById(connect).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Button button = (Button) row(rows, "Library-Renamed").findViewById(connect);
                return button.getVisibility() == View.VISIBLE && button.getText().toString()
                        .equals(app.getString(R.string.retry));
            }
        });
        assertEquals(app.getString(R.string.retry),
                ((Button) row(rows, "Library-Renamed").findViewById(connect)).getText().toString());

        row(rows, "Cafe-Free").findViewById(connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(rows, "Cafe-Free").findViewById(progress).getVisibility());
        // the password from the password host, decrypted, on a network added and enabled
        final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(wifi).getLastEnabledNetwork() != null;
            }
        });
        int id = shadowOf(wifi).getLastEnabledNetwork().first;
        assertEquals("\"Cafe-Free\"", shadowOf(wifi).getWifiConfiguration(id).SSID);
        assertEquals("\"coffee2024\"", shadowOf(wifi).getWifiConfiguration(id).preSharedKey);

        // the system reports the connection a moment later, once the SDK's connect round has begun
        Thread.sleep(300);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe-Free");
        shadowOf(info).setBSSID("10:00:00:00:00:01");
        shadowOf(info).setNetworkId(id);
        shadowOf(wifi).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(rows, "Cafe-Free").findViewById(connected).getVisibility() == View.VISIBLE
                        && DatabaseUtils.queryNumEntries(StatDbHelper.getInstance(app).getReadableDatabase(),
                        "stat_log", "funId='SD0002_SDK'") > 0;
            }
        });
        assertEquals(View.GONE, row(rows, "Cafe-Free").findViewById(connect).getVisibility());
        assertEquals(View.GONE, row(rows, "Cafe-Free").findViewById(progress).getVisibility());
        // the internet check after connecting was answered by the check host
        assertTrue(DatabaseUtils.queryNumEntries(StatDbHelper.getInstance(app).getReadableDatabase(),
                "stat_log", "funId='SD0002_SDK'") > 0);
    }

    @Test
    public void theDownloadRowFetchesTheCheckedAppAndOpensTheInstaller() throws Exception {
        Field apkPath = WifiService.class.getDeclaredField("apkPath");
        apkPath.setAccessible(true);
        new File((String) apkPath.get(null)).delete();
        query(inRange("Cafe-Free", "10:00:00:00:00:01"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId(app, "ap_listview"));

        row(rows, "-1").findViewById(ResourceUtil.getViewId(app, "download")).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(WifiService.serverConfig.getApkMd5(), FileUtil.getFileMd5(new File(installer.getData().getPath())));
    }
}
