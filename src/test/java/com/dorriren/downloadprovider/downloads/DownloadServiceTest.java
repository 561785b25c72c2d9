package com.dorriren.downloadprovider.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final byte[] body = new byte[50000];
    private HttpServer server;
    private String baseUrl;
    private volatile String lastRange;
    private volatile String lastCookie;
    private Context context;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                lastRange = exchange.getRequestHeaders().getFirst("Range");
                lastCookie = exchange.getRequestHeaders().getFirst("cookie");
                if (!exchange.getRequestURI().getPath().equals("/file.bin")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                int from = lastRange == null ? 0 : Integer.parseInt(lastRange.replaceAll("\\D", ""));
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
                OutputStream out = exchange.getResponseBody();
                out.write(body, from, body.length - from);
                out.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the service until it stops itself, and returns the download's row. */
    private Cursor runUntilFinished(long id) throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get();
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("service still running", shadowOf(service).isStoppedBySelf());
        Cursor c = new DownloadCursor(context.getContentResolver().query(DownloadProviderContract.CONTENT_URI,
                null, "_id = ?", new String[] { String.valueOf(id) }, null), null);
        c.moveToFirst();
        return c;
    }

    @Test
    public void downloadSavesFileAndSucceeds() throws Exception {
        DownloadManager manager = new DownloadManager(context);
        DownloadRequest request = new DownloadRequest(Uri.parse(baseUrl + "/file.bin"));
        request.addRequestHeader("cookie", "k=v");
        long id = manager.enqueue(request);
        assertTrue(manager.isInQueue(baseUrl + "/file.bin"));

        Cursor c = runUntilFinished(id);
        assertEquals(8, c.getInt(c.getColumnIndexOrThrow("status")));
        assertEquals(body.length, c.getLong(c.getColumnIndexOrThrow("total_bytes")));
        File file = new File(Uri.parse(c.getString(c.getColumnIndexOrThrow("local_uri"))).getPath());
        c.close();
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals("k=v", lastCookie);
        assertFalse(manager.isInQueue(baseUrl + "/file.bin"));
    }

    @Test
    public void resumedDownloadContinuesPartialFile() throws Exception {
        long id = new DownloadManager(context).enqueue(new DownloadRequest(Uri.parse(baseUrl + "/file.bin")));
        Cursor row = context.getContentResolver().query(DownloadProviderContract.CONTENT_URI,
                new String[] { "_data" }, "_id = ?", new String[] { String.valueOf(id) }, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(body, 0, 1000);
        out.close();
        ContentValues paused = new ContentValues();
        paused.put("current_bytes", 1000);
        paused.put("status", 193);
        context.getContentResolver().update(DownloadProviderContract.CONTENT_URI, paused, null, null);
        new DownloadManager(context).resumeDownload(id);

        Cursor c = runUntilFinished(id);
        assertEquals(8, c.getInt(c.getColumnIndexOrThrow("status")));
        c.close();
        assertEquals("bytes=1000-", lastRange);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void httpErrorFailsWithItsCode() throws Exception {
        long id = new DownloadManager(context).enqueue(new DownloadRequest(Uri.parse(baseUrl + "/missing.bin")));
        Cursor c = runUntilFinished(id);
        assertEquals(16, c.getInt(c.getColumnIndexOrThrow("status")));
        assertEquals(404, c.getInt(c.getColumnIndexOrThrow("reason")));
        c.close();
    }
}
