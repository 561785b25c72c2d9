package com.elbebex.wifilocating.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.Cursor;

import com.elbebex.wifilocating.device.DeviceInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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
 * Recorded events are uploaded to a loopback collector and removed only once it accepts them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    private HttpServer server;
    private Map<String, String> lastForm;
    private volatile String answer = "0";

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dc/fa.scmd", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<String, String>();
                for (String pair : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
                    int eq = pair.indexOf('=');
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                lastForm = form;
                byte[] bytes = ("{\"retCd\":\"" + answer + "\",\"sn\":\"3\"}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream os = exchange.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
        server.start();
        System.setProperty("host.dc.service.example", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("host.dc.service.example");
    }

    private static int rows(StatReporter reporter) {
        Cursor c = reporter.dbHelper.getReadableDatabase().rawQuery("SELECT * FROM stat_log", null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void acceptedUploadRemovesTheEventsAndARefusedOneKeepsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance(app).setDhid("DH-STAT");
        StatReporter reporter = StatReporter.getInstance(app);
        reporter.dbHelper.getWritableDatabase().delete("stat_log", null, null);
        new InsertRecordTask(reporter, "", "SD0000_SDK").run();
        new InsertRecordTask(reporter, "", "UD0001_SDK").run();

        answer = "1";
        reporter.upload();
        assertNotNull(lastForm);
        assertEquals(2, rows(reporter));

        answer = "0";
        reporter.upload();
        assertEquals("00500101", lastForm.get("pid"));
        assertEquals("005003", lastForm.get("dcType"));
        JSONArray events = new JSONArray(lastForm.get("msg"));
        assertEquals(2, events.length());
        assertEquals("SD0000_SDK", events.getJSONObject(0).getString("funId"));
        assertEquals(0, rows(reporter));
    }
}
