package com.elbebex.wifilocating.sdk.autoconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.WindowManager;

import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.config.model.ApiResponse;
import com.elbebex.wifilocating.sdk.config.model.CachedNetwork;
import com.elbebex.wifilocating.sdk.list.WifiAp;
import com.elbebex.wifilocating.sdk.store.ApStateDao;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.WifiServer;

@RunWith(RobolectricTestRunner.class)
public class WifiQueryManagerTest {

    private static final String[] HOSTS = {"config.service.example", "sso.service.example",
            "gateway.service.example"};
    private final BlockingQueue<ResultCode> results = new ArrayBlockingQueue<ResultCode>(4);
    private Context context;
    private WifiQueryManager manager;
    private HttpServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = new WifiQueryManager(context, new ResultCallback() {
            public void onResult(ResultCode resultCode) {
                results.add(resultCode);
            }
        });
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
            for (String host : HOSTS) {
                System.clearProperty("host." + host);
            }
        }
    }

    private static ApiResponse reply(String json) throws Exception {
        ApiResponse response = new ApiResponse();
        response.parse(new org.json.JSONObject(json));
        return response;
    }

    @Test
    public void aQueryCachesTheApsTheServerKnowsAndRecordsEachSecuredApSent() throws Exception {
        server = WifiServer.start(0, new File(WifiServer.DEFAULT_AP_FILE));
        for (String host : HOSTS) {
            System.setProperty("host." + host, "http://127.0.0.1:" + server.getAddress().getPort());
        }
        // (Robolectric's default network is a connected mobile one)
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Station-WiFi", "10:00:00:00:00:03"),
                scan("Home", "40:00:00:00:00:02"), scan("Open", "40:00:00:00:00:03")));

        manager.startQuery();
        // the config reply arrives on the main thread; then the query waits for a scan
        for (int i = 0; i < 100 && !manager.started; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(manager.started);
        manager.onIntentReceived(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        assertEquals(ResultCode.Success, results.poll(10, TimeUnit.SECONDS));
        WifiAp known = new WifiAp("Station-WiFi", "10:00:00:00:00:03");
        WifiAp unknown = new WifiAp("Home", "40:00:00:00:00:02");
        assertTrue(ApCache.getInstance().containsAp(known));
        assertFalse(ApCache.getInstance().containsAp(unknown));
        ApStateDao dao = new ApStateDao(context);
        assertTrue(dao.hasApState(known) && dao.getApState(known));
        assertTrue(dao.hasApState(unknown));
        assertFalse(dao.getApState(unknown));
        // open networks are not sent
        assertFalse(dao.hasApState(new WifiAp("Open", "40:00:00:00:00:03")));
    }

    private static ScanResult scan(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = ssid.equals("Open") ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
        result.level = -50;
        return result;
    }

    @Test
    public void aGoodReplyCachesItsApsAndARefusedOneIsSentAgainOnlyOnce() throws Exception {
        assertEquals(2, manager.processResponse(reply(
                "{\"retCd\":\"0\",\"aps\":{\"20:00:00:00:00:01\":{},\"20:00:00:00:00:02\":{\"a\":1}}}")));
        assertTrue(ApCache.getInstance().containsBssid("20:00:00:00:00:02"));

        manager.bizHandler.getLooper().quit();
        assertEquals(-1, manager.processResponse(reply("{\"retCd\":\"1\"}")));
        assertEquals(0, manager.processResponse(reply("{\"retCd\":\"1\"}")));
    }

    @Test
    public void aQueryOverTheDailyLimitReportsTooFrequently() {
        manager.saveQueryCount(WifiQueryManager.DAILY_QUERY_LIMIT);
        manager.startQuery();
        assertEquals(ResultCode.TooFrequently, results.poll());
        assertFalse(manager.isRegistered());
    }

    @Test
    public void aScanWithoutCachedApsLeavesNoListToShowAgain() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiListManager list = WifiListManager.getInstance(context);
        ApCache.getInstance().put("20:00:00:00:00:05", new CachedNetwork());
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Cafe-Cached", "20:00:00:00:00:05")));
        list.onScanResults();
        assertEquals(2, list.displayAccessPoints.size());
        // shown from the application context, in the one window type apps may add from API 26 on
        list.refreshVisibleList();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.listDialog.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                list.listDialog.getWindow().getAttributes().type);
        list.listDialog.dismiss();

        // the cached AP is out of range now; a query's success then refreshes the list
        shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Home", "40:00:00:00:00:06")));
        list.onScanResults();
        list.refreshVisibleList();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.listDialog == null || !list.listDialog.isShowing());
        list.release();
    }
}
