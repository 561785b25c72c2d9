package com.elbebex.wifilocating.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elbebex.wifilocating.device.DeviceInfo;
import com.elbebex.wifilocating.sdk.config.ApValidator;
import com.elbebex.wifilocating.sdk.connect.FileUtil;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The service's config request (ApValidator.queryApPwd) against loopback registration and config
 * servers, its reply handled by LocationResponseHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationResponseHandlerTest {

    private HttpServer server;
    private final Map<String, Map<String, String>> forms = new HashMap<String, Map<String, String>>();

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sso/fa.sec", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                forms.put("sso", readForm(exchange));
                reply(exchange, "{\"retCd\":\"0\",\"sn\":\"1\",\"dhid\":\"DH-LOCAL\"}");
            }
        });
        server.createContext("/config/fa.sec", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                forms.put("config", readForm(exchange));
                reply(exchange, "{\"retCd\":\"0\",\"sn\":\"2\",\"config\":{\"ts\":\"1\",\"free_wifi_sdk\":"
                        + "{\"apk_md5\":\"M\",\"nb_switch\":true,\"dn_switch\":true,\"sd_switch\":false,"
                        + "\"apk_url\":\"http://127.0.0.1/w.apk\"}}}");
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("host.sso.service.example", base);
        System.setProperty("host.config.service.example", base);
        WifiService.serverConfig = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("host.sso.service.example");
        System.clearProperty("host.config.service.example");
        WifiService.serverConfig = null;
    }

    @Test
    public void newDeviceRegistersThenGetsTheServerConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo session = DeviceInfo.getInstance(app);
        session.setDhid("");

        ApValidator.queryApPwd(app, WifiNetworkHelper.getInstance(app), session, new LocationResponseHandler(null));
        for (int i = 0; i < 250 && WifiService.serverConfig == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("DH-LOCAL", session.getDhid());
        assertEquals("00200201", forms.get("sso").get("pid"));
        Map<String, String> form = forms.get("config");
        assertEquals("00100101", form.get("pid"));
        HashMap<String, String> signed = new HashMap<String, String>(form);
        signed.remove("sign");
        assertEquals(FileUtil.sign(signed, "YOUR_SIGN_KEY"), form.get("sign"));
        assertNotNull(WifiService.serverConfig);
        assertTrue(WifiService.serverConfig.getNetBoostSwitch());
        assertFalse(WifiService.serverConfig.getSdSwitch());
        assertEquals("http://127.0.0.1/w.apk", WifiService.serverConfig.getApkUrl());
    }
}
