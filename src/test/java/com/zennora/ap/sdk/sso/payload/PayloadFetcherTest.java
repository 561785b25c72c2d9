package com.zennora.ap.sdk.sso.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zennora.ap.sdk.DeviceInfo;
import com.zennora.ap.sdk.SdkPrefs;
import com.zennora.ap.sdk.model.KeyValue;
import com.zennora.ap.sdk.sso.payload.response.KeysResponse;
import com.zennora.info.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.WifiServer;

/**
 * PayloadFetcher against the stand-in SSO and gateway server: sign-in, the AP list query and the
 * keys the gateway renews with each reply.
 */
@RunWith(RobolectricTestRunner.class)
public class PayloadFetcherTest {

    private static final List<KeyValue> IN_RANGE = Arrays.asList(new KeyValue("Cafe-Free", "10:00:00:00:00:01"),
            new KeyValue("Home", "50:00:00:00:00:01"));

    private HttpServer server;
    private final DeviceInfo device = DeviceInfo.obtainInstance(RuntimeEnvironment.getApplication());
    private final SdkPrefs prefs = device.getPrefs();

    @Before
    public void setUp() throws Exception {
        server = WifiServer.start(0, new File(WifiServer.DEFAULT_AP_FILE));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("host.sso.service.example", base);
        System.setProperty("host.gateway.service.example", base);
        prefs.setClientId("");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("host.sso.service.example");
        System.clearProperty("host.gateway.service.example");
    }

    @Test
    public void staleKeysAreRefusedOnceThenTheKnownApsComeWithFreshKeys() {
        prefs.setListAesKey("0123456789abcdef");
        prefs.setListAesIv("fedcba9876543210");
        prefs.setListMd5Key("stale");

        KeysResponse response = PayloadFetcher.fetch(IN_RANGE, device);

        assertTrue(PayloadFetcher.isSuccess(response));
        assertEquals(Collections.singleton("10:00:00:00:00:01"), response.getKeys().keySet());
        assertTrue(prefs.hasSession());
        // the fresh keys of the last reply are kept for the next call
        assertNotEquals(StoragePaths.defaultAkPwd, prefs.getListAesKey());
        assertNotEquals(StoragePaths.defaultMkPwd, prefs.getListMd5Key());
    }

    @Test
    public void aFailedSignInGivesNoReply() {
        server.stop(0);
        assertNull(PayloadFetcher.fetch(IN_RANGE, device));
        assertEquals("", prefs.getClientId());
    }
}
