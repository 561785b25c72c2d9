package com.elbebex.wifilocating.sdk.autoconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.core.sdk.base.SdkCore;
import com.elbebex.ut.Ct;
import com.elbebex.wifilocating.device.DeviceInfo;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;
import com.elbebex.wifilocating.sdk.list.WifiAp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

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
        // the internet check after connecting must not leave this machine
        System.setProperty("host.connectivity-check.example", "http://127.0.0.1:1");
        manager = new AutoConnectManager(context, wifiManager, WifiScanHandler.getInstance(context),
                WifiNetworkHelper.getInstance(context), DeviceInfo.getInstance(context));
        manager.setListener(new ConnectCallback() {
            public void onConnectStarted() {
                events.add("connected");
            }

            public void onConnectFailed(int code) {
                events.add("failed " + code);
            }

            public void onConnectFinished() {
                events.add("started");
            }
        });
    }

    @After
    public void tearDown() {
        manager.release();
        System.clearProperty("host.connectivity-check.example");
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

    @Test
    public void connectsWithTheServerPasswordAndReportsSuccessOnceConnected() throws Exception {
        final String cipher = Ct.encrypt("008secret12", SdkCore.DEFAULT_DECRYPT_KEY, SdkCore.DEFAULT_DECRYPT_IV, context);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ap/pwd", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = ("{\"retCd\":\"0\",\"pwdFound\":\"true\",\"apPwd\":{\"pwd\":\"" + cipher
                        + "\",\"pwdId\":\"7\"}}").getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("host.core.service.example", "http://127.0.0.1:" + server.getAddress().getPort());

        manager.applyAp(pskAp("Cafe", "30:00:00:00:00:01"));
        manager.startAutoConnect();
        assertEquals("started", events.poll(1, TimeUnit.SECONDS));

        // the first round begins once the network is added with the decrypted password
        for (int i = 0; i < 100 && manager.resetType != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, manager.resetType);
        WifiConfiguration added = null;
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if ("\"Cafe\"".equals(config.SSID)) {
                added = config;
            }
        }
        assertEquals("\"secret12\"", added.preSharedKey);

        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        manager.onIntentReceived(intent);

        assertEquals("connected", events.poll(5, TimeUnit.SECONDS));
        assertTrue(!manager.isConnecting());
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
}
