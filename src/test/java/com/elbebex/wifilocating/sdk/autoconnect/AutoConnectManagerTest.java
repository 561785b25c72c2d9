package com.elbebex.wifilocating.sdk.autoconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.elbebex.wifilocating.device.DeviceInfo;
import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;
import com.elbebex.wifilocating.sdk.list.WifiAp;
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
public class AutoConnectManagerTest {

    private final BlockingQueue<String> events = new ArrayBlockingQueue<String>(8);
    private Context context;
    private WifiManager wifiManager;
    private AutoConnectManager manager;
    private HttpServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        manager = new AutoConnectManager(context, wifiManager, WifiScanHandler.getInstance(context),
                WifiNetworkHelper.getInstance(context), DeviceInfo.getInstance(context));
        manager.setListener(new ConnectCallback() {
            public void onConnectFinished() {
                events.add("connected");
            }

            public void onConnectFailed(int code) {
                events.add("failed " + code);
            }

            public void onConnectStarted() {
                events.add("started");
            }
        });
    }

    @After
    public void tearDown() {
        manager.release();
        if (server != null) {
            server.stop(0);
            System.clearProperty("host.core.service.example");
        }
    }

    private static WifiAp pskAp(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = -50;
        return new WifiAp(result);
    }

    /** The password the password host gives for the AP, as the manager stores it, or null. */
    private String serverPassword(String coreKey, String ssid, String bssid) throws Exception {
        if (coreKey != null) {
            System.setProperty("wifiserver.coreKey", coreKey);
        }
        server = WifiServer.start(0, new File(WifiServer.DEFAULT_AP_FILE));
        System.clearProperty("wifiserver.coreKey");
        System.setProperty("host.core.service.example", "http://127.0.0.1:" + server.getAddress().getPort());
        manager.applyAp(pskAp(ssid, bssid));
        manager.passwordStore = new ApCache();
        AutoConnectManager.queryServerPassword(manager);
        server.stop(0);
        return manager.passwordStore.getPassword(manager.currentAp);
    }

    @Test
    public void theServersPasswordIsDecryptedWithTheCoreKeyAndAnUnknownApGetsNone() throws Exception {
        // (the connect machine does not run here)
        manager.bizHandler.getLooper().quit();
        assertEquals("12345", serverPassword(null, "Station-WiFi", "10:00:00:00:00:03"));
        assertNull(serverPassword(null, "Station-WiFi", "10:00:00:00:00:09"));
        assertNull(serverPassword(null, "Other-Name", "10:00:00:00:00:02"));
        // encrypted with another key the text does not open
        assertNull(serverPassword("ANOTHER_KEY_16_B", "Library-Guest", "10:00:00:00:00:02"));
    }

    private String failureFor(int weakCount, int weakTotal, DetailedState... states) throws Exception {
        manager.applyAp(pskAp("Shop", "30:00:00:00:00:02"));
        manager.weakCount = weakCount;
        manager.weakTotal = weakTotal;
        manager.stateList.addAll(Arrays.asList(states));
        AutoConnectManager.analyzeFailure(manager);
        AutoConnectManager.handleConnectFailed(manager);
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void aPasswordRejectedDuringAuthenticationIsReportedAsWrongPassword() throws Exception {
        assertEquals("failed -16", failureFor(0, 0,
                DetailedState.CONNECTING, DetailedState.AUTHENTICATING, DetailedState.DISCONNECTED));
        assertEquals(-4, manager.errorCode);
    }

    @Test
    public void aDisconnectWithoutAuthenticationIsReportedAsMacLimit() throws Exception {
        assertEquals("failed -13", failureFor(0, 0, DetailedState.CONNECTING, DetailedState.DISCONNECTED));
    }

    @Test
    public void aWeakSignalIsAnalysedAgainByStatesAndReportedAsMinus12() throws Exception {
        assertEquals("failed -12", failureFor(1, 2,
                DetailedState.CONNECTING, DetailedState.OBTAINING_IPADDR, DetailedState.DISCONNECTED));
        // weak signal (-3) analysed again by states: IP limit (-5), shifted by -10
        assertEquals(-15, manager.errorCode);
    }

    @Test
    public void aSecondPasswordRoundEndsWhenNoScanFollowsTheWifiRestart() throws Exception {
        manager.bizHandler.getLooper().quit();
        // an enterprise network takes no password, so the round restarts the wifi; no scan comes
        ScanResult office = new ScanResult();
        office.SSID = "Office";
        office.BSSID = "30:00:00:00:00:04";
        office.capabilities = "[WPA2-EAP-CCMP][ESS]";
        office.level = -50;
        manager.applyAp(new WifiAp(office));
        manager.pwdB = "password2";
        Thread round = new Thread(new Runnable() {
            public void run() {
                AutoConnectManager.connectWithSecondPwd(manager);
            }
        });
        round.setDaemon(true);
        round.start();
        round.join(30000);
        assertFalse(round.isAlive());
        assertEquals(1, manager.wifiRetryCount);
    }
}
