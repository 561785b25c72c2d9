package com.elbebex.wifilocating.sdk.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elbebex.wifilocating.device.DeviceInfo;
import com.elbebex.wifilocating.sdk.config.ApValidator;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.WifiServer;

/**
 * The service's config request (ApValidator.queryConfig) against the stand-in server: a new device
 * registers first, then its signed, encrypted request gets the SDK config, which
 * ServiceConfigResponseHandler keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceConfigResponseHandlerTest {

    @Test
    public void newDeviceRegistersThenGetsTheServerConfig() throws Exception {
        // with scanning off the handler stops after keeping the config
        System.setProperty("wifiserver.sd_switch", "false");
        HttpServer server = WifiServer.start(0, new File(WifiServer.DEFAULT_AP_FILE));
        System.clearProperty("wifiserver.sd_switch");
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("host.sso.service.example", base);
        System.setProperty("host.config.service.example", base);
        WifiService.serverConfig = null;
        try {
            Application app = RuntimeEnvironment.getApplication();
            DeviceInfo session = DeviceInfo.getInstance(app);
            session.setDhid("");

            ApValidator.queryConfig(app, WifiNetworkHelper.getInstance(app), session, new ServiceConfigResponseHandler(null));
            for (int i = 0; i < 250 && WifiService.serverConfig == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            assertTrue(session.hasDhid());
            assertNotNull(WifiService.serverConfig);
            assertTrue(WifiService.serverConfig.getNetBoostSwitch());
            assertFalse(WifiService.serverConfig.getSdSwitch());
            assertTrue(WifiService.serverConfig.getApkUrl().startsWith(base + "/"));
        } finally {
            server.stop(0);
            System.clearProperty("host.sso.service.example");
            System.clearProperty("host.config.service.example");
            WifiService.serverConfig = null;
        }
    }
}
