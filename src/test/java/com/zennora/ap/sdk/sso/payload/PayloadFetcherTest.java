package com.zennora.ap.sdk.sso.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * PayloadFetcher against a loopback gateway and SSO server (hosts set through host.* properties).
 */
@RunWith(RobolectricTestRunner.class)
public class PayloadFetcherTest {

    private static final String BSSID = "aa:bb:cc:dd:ee:ff";

    private HttpServer server;
    private String ssoToken;
    private final List<JSONObject> payloads = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
    // keys the gateway expects: AES key, AES iv, MD5 key
    private volatile String[] keys = {StoragePaths.defaultAkPwd, StoragePaths.defaultAiPwd, StoragePaths.defaultMkPwd};
    private SdkPrefs prefs;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sso/token", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                JSONObject reply = new JSONObject();
                reply.put("code", ssoToken == null ? "2" : "0");
                reply.put("token", ssoToken);
                send(ex, reply);
            }
        });
        server.createContext("/ap/fa.sec", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                JSONObject reply = new JSONObject();
                try {
                    payloads.add(checkAndOpen(readForm(ex)));
                    String[] next = payloads.size() == 1
                            ? new String[] {"1111222233334444", "5555666677778888", "md5-one"}
                            : new String[] {"aaaabbbbccccdddd", "eeeeffff00001111", "md5-two"};
                    JSONObject data = new JSONObject();
                    data.put("aesKey", next[0]);
                    data.put("aesIv", next[1]);
                    data.put("md5Key", next[2]);
                    keys = next;
                    // the first request is refused with new keys, the retry succeeds
                    reply.put("code", payloads.size() == 1 ? "1" : "0");
                    reply.put("data", data.toJSONString());
                    reply.put("keys", JSON.parseObject("{\"" + BSSID + "\":{\"ssid\":\"Cafe\"}}"));
                } catch (Exception e) {
                    errors.add(e.toString());
                    reply.put("code", "9");
                }
                send(ex, reply);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("host.sso.service.example", base);
        System.setProperty("host.gateway.service.example", base);

        prefs = DeviceInfo.obtainInstance(RuntimeEnvironment.getApplication()).getPrefs();
        prefs.setClientId("");
        prefs.setListAesKey("");
        prefs.setListAesIv("");
        prefs.setListMd5Key("");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("host.sso.service.example");
        System.clearProperty("host.gateway.service.example");
    }

    @Test
    public void fetchSignsInThenRetriesOnceWithTheRenewedKeys() {
        ssoToken = "T1";
        KeysResponse response = PayloadFetcher.fetch(Collections.singletonList(new KeyValue("Cafe", BSSID)),
                DeviceInfo.obtainInstance(RuntimeEnvironment.getApplication()));

        assertEquals(Collections.<String>emptyList(), errors);
        assertTrue(PayloadFetcher.isSuccess(response));
        assertTrue(response.getKeys().containsKey(BSSID));
        assertEquals("T1", prefs.getClientId());
        assertEquals(2, payloads.size());
        // the retry was encrypted and signed with the keys of the refusal, and carries the list
        JSONObject item = JSON.parseArray(payloads.get(1).getString("listData")).getJSONObject(0);
        assertEquals(BSSID, item.getString("value"));
        assertEquals("Cafe", item.getString("key"));
        assertEquals("T1", payloads.get(1).getString("clientId"));
        // the keys of the last reply are kept for the next call
        assertEquals("aaaabbbbccccdddd", prefs.getListAesKey());
        assertEquals("eeeeffff00001111", prefs.getListAesIv());
        assertEquals("md5-two", prefs.getListMd5Key());
    }

    @Test
    public void fetchGivesNullWithoutCallingTheGatewayWhenSignInFails() {
        ssoToken = null;
        assertNull(PayloadFetcher.fetch(Collections.singletonList(new KeyValue("Cafe", BSSID)),
                DeviceInfo.obtainInstance(RuntimeEnvironment.getApplication())));
        assertEquals(0, payloads.size());
        assertEquals("", prefs.getClientId());
    }

    /** Checks the signature with the expected MD5 key and decrypts the payload with the AES key. */
    private JSONObject checkAndOpen(Map<String, String> form) throws Exception {
        String[] k = keys;
        Map<String, String> signed = new TreeMap<String, String>(form);
        String signature = signed.remove("signature");
        StringBuilder sb = new StringBuilder();
        for (String v : signed.values()) {
            sb.append(v);
        }
        sb.append(k[2]);
        String expected = String.format("%032x",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))));
        if (!expected.equals(signature)) {
            throw new IllegalStateException("bad signature " + form);
        }
        if (!"00300101".equals(form.get("messageCode"))) {
            throw new IllegalStateException("message code " + form);
        }
        String hex = form.get("encryptedPayload");
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k[0].getBytes("UTF-8"), "AES"),
                new IvParameterSpec(k[1].getBytes("UTF-8")));
        String plain = new String(cipher.doFinal(in), "UTF-8").trim();
        return JSON.parseObject(URLDecoder.decode(plain, "UTF-8"));
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        Map<String, String> form = new TreeMap<String, String>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, JSONObject reply) throws IOException {
        byte[] body = reply.toJSONString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
