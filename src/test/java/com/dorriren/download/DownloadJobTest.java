package com.dorriren.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dorriren.DaoHangActivity;
import com.dorriren.R;
import com.dorriren.downloadprovider.downloads.DownloadProviderContract;
import com.dorriren.downloadprovider.downloads.DownloadService;
import com.dorriren.downloadprovider.downloads.DownloadStarter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Downloads from the launcher: a page's download, confirmed in its dialog, is fetched by the
 * download service from a loopback server and shown in the download list, whose actions work on
 * real rows (a finished one opens its file); a refused connection fails; two apps queued under
 * one name get two files.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    /** Served files by path; those under /slow/ hold back all but 1000 bytes until the gate opens. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final CountDownLatch gate = new CountDownLatch(1);
    private volatile String cookie;
    private HttpServer server;
    private String base;
    private Application app;
    private DaoHangActivity home;
    private DownLoadPagerActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        gate.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
            String path = exchange.getRequestURI().getPath();
            byte[] body = files.get(path);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
            OutputStream out = exchange.getResponseBody();
            int first = Math.min(1000, body.length - from);
            out.write(body, from, first);
            out.flush();
            try {
                if (path.startsWith("/slow/")) {
                    gate.await();
                }
                out.write(body, from + first, body.length - from - first);
            } catch (InterruptedException | IOException e) {
                // the client went away
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * seed);
        }
        return b;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The page hands a download to the browser's WebView; its dialog is confirmed. */
    private void pageDownload(String url) {
        shadowOf(home.browserFragment.getWebView()).getDownloadListener()
                .onDownloadStart(url, "Mozilla/5.0", null, "application/octet-stream", -1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    /** Plays the host: creates and starts the service the app last asked for. */
    private DownloadService startService() {
        Intent intent = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            intent = next;
        }
        assertNotNull(intent);
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    private static void finish(DownloadService service) throws InterruptedException {
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /** Quick menu → download screen. */
    private void openList() {
        home.menuPopupWindow.toggle();
        home.findViewById(R.id.menu_3).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DownLoadPagerActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(DownLoadPagerActivity.class, intent).setup().get();
        list = (ListView) screen.findViewById(android.R.id.list);
    }

    private int count() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private Cursor item(int i) {
        return (Cursor) list.getItemAtPosition(i);
    }

    /** The list's row of that title, or -1. */
    private int row(String title) {
        for (int i = 0; i < count(); i++) {
            Cursor c = item(i);
            if (title.equals(c.getString(c.getColumnIndexOrThrow("title")))) {
                return i;
            }
        }
        return -1;
    }

    private int column(String title, String column) {
        int i = row(title);
        return i < 0 ? -1 : item(i).getInt(item(i).getColumnIndexOrThrow(column));
    }

    private int status(String title) {
        return column(title, "status");
    }

    private File file(String title) {
        Cursor c = item(row(title));
        return new File(Uri.parse(c.getString(c.getColumnIndexOrThrow("local_uri"))).getPath());
    }

    private byte[] read(String title) throws IOException {
        return Files.readAllBytes(file(title).toPath());
    }

    private void tap(String title) {
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row(title));
    }

    /** Confirms the latest delete/clear dialog with "同时删除文件" ticked. */
    private static void confirmWithFiles() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.deleteFileCheckBox).performClick();
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void pageDownloadIsFetchedAndGoesFromRunningToDoneInTheList() throws Exception {
        byte[] body = bytes(30000, 7);
        files.put("/slow/report.bin", body);
        serve(0);
        String url = base + "/slow/report.bin";
        CookieManager.getInstance().setCookie(url, "sid=42");

        pageDownload(url);
        DownloadService service = startService();
        openList();
        waitFor(() -> status("report.bin") == 2);
        gate.countDown();
        finish(service);
        waitFor(() -> status("report.bin") == 8);

        assertArrayEquals(body, read("report.bin"));
        assertEquals("sid=42", cookie);

        // Tapping the finished row opens its file in a viewer.
        File done = file("report.bin");
        tap("report.bin");
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(done), view.getData());
    }

    @Test
    public void refusedDownloadFailsAndRetriesPausedDownloadResumes() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        pageDownload("http://127.0.0.1:" + port + "/a.bin");
        finish(startService());
        openList();
        waitFor(() -> status("a.bin") == 16);
        assertEquals(1004, column("a.bin", "reason"));

        // Retry from the failure dialog once the server is up.
        byte[] a = bytes(5000, 3);
        files.put("/a.bin", a);
        serve(port);
        tap("a.bin");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finish(startService());
        waitFor(() -> status("a.bin") == 8);
        assertArrayEquals(a, read("a.bin"));

        // A running download paused by a tap stays paused; another tap resumes it to the end.
        byte[] b = bytes(30000, 5);
        files.put("/slow/b.bin", b);
        pageDownload(base + "/slow/b.bin");
        DownloadService service = startService();
        waitFor(() -> status("b.bin") == 2);
        tap("b.bin");
        waitFor(() -> status("b.bin") == 4);
        gate.countDown();
        finish(service);
        assertEquals(4, status("b.bin"));
        tap("b.bin");
        finish(startService());
        waitFor(() -> status("b.bin") == 8);
        assertArrayEquals(b, read("b.bin"));
    }

    @Test
    public void deleteWithFilesAndClearAllEmptyTheList() throws Exception {
        files.put("/c.bin", bytes(2000, 1));
        files.put("/d.bin", bytes(3000, 2));
        serve(0);
        pageDownload(base + "/c.bin");
        pageDownload(base + "/d.bin");
        finish(startService());
        openList();
        waitFor(() -> status("c.bin") == 8 && status("d.bin") == 8);
        File c = file("c.bin");
        File d = file("d.bin");

        // Manage mode: check one row and delete it with its file.
        screen.findViewById(R.id.download_manage).performClick();
        tap("c.bin");
        screen.findViewById(R.id.download_delete).performClick();
        confirmWithFiles();
        waitFor(() -> row("c.bin") < 0 && !c.exists());
        assertTrue(d.exists());

        // Clear all from the options menu (MENU key).
        screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Menu menu = shadowOf(screen).getOptionsMenu();
        assertEquals("清空", menu.getItem(0).getTitle().toString());
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        confirmWithFiles();
        waitFor(() -> count() == 0 && !d.exists());
        assertTrue(screen.findViewById(android.R.id.empty).isShown());
    }

    @Test
    public void finishedRowWithoutFileIsListedGrey() throws Exception {
        ContentValues done = new ContentValues();
        done.put("uri", "http://127.0.0.1/gone.bin");
        done.put("title", "gone.bin");
        done.put("status", 200);
        app.getContentResolver().insert(DownloadProviderContract.CONTENT_URI, done);
        openList();
        waitFor(() -> status("gone.bin") == 8);
        shadowOf(list).populateItems();
        TextView title = (TextView) list.getChildAt(row("gone.bin")).findViewById(R.id.download_title);
        assertEquals(0xff999999, title.getCurrentTextColor());
    }

    @Test
    public void twoAppsQueuedUnderOneNameGetTwoFiles() throws Exception {
        byte[] one = bytes(4000, 11);
        byte[] two = bytes(4000, 13);
        files.put("/1/app.apk", one);
        files.put("/2/app.apk", two);
        serve(0);
        // As the suggestions list's download button does for an offered app.
        DownloadStarter.startDownload(home, "Reader", base + "/1/app.apk");
        DownloadStarter.startDownload(home, "Reader", base + "/2/app.apk");
        finish(startService());
        openList();
        waitFor(() -> status("Reader.apk") == 8 && status("Reader-1.apk") == 8);
        assertArrayEquals(one, read("Reader.apk"));
        assertArrayEquals(two, read("Reader-1.apk"));
    }
}
