package com.dorriren.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorriren.DaoHangActivity;
import com.dorriren.R;
import com.dorriren.common.AppConfig;
import com.dorriren.downloadprovider.downloads.DownloadProviderContract;
import com.dorriren.widget.senab.photoview.PhotoViewActivity;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A long-press on an image in a loaded page opens the three-button menu; its buttons view the
 * picture (fetched from a loopback server), share it and save it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLongPressTest {
    private HttpServer server;
    private String base;
    private byte[] png;
    private DaoHangActivity activity;

    @Before
    public void setUp() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("navsite/home_icon_qq.png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        png = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!exchange.getRequestURI().getPath().startsWith("/pic")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, png.length);
                OutputStream out = exchange.getResponseBody();
                out.write(png);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/page.html"));
        activity = Robolectric.buildActivity(DaoHangActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Long-presses the page on a hit of the given type; returns the menu shown, or null. */
    private View longPress(int type, String extra) {
        WebView webView = activity.browserFragment.getWebView();
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        webView.showContextMenu();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private PhotoViewActivity openViewer(String url) {
        longPress(WebView.HitTestResult.IMAGE_TYPE, url).findViewById(R.id.button_viewimage).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, intent.getStringExtra("picUrl"));
        return Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
    }

    private static Uri sharedFile(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void onlyImageHitsShowTheMenu() {
        for (int type : new int[] {WebView.HitTestResult.SRC_ANCHOR_TYPE, WebView.HitTestResult.PHONE_TYPE,
                WebView.HitTestResult.EDIT_TEXT_TYPE}) {
            assertNull(longPress(type, "tel:123"));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isInHomePage);
        for (int type : new int[] {WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE}) {
            View menu = longPress(type, base + "/pic.png");
            for (int id : new int[] {R.id.button_viewimage, R.id.button_saveimage, R.id.button_shareimage}) {
                assertTrue(menu.findViewById(id).isShown());
            }
        }
    }

    @Test
    public void viewerShowsTogglesSharesAndCloses() throws Exception {
        PhotoViewActivity viewer = openViewer(base + "/pic.png?" + System.nanoTime());
        ImageView picture = viewer.findViewById(R.id.imgview);
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            idle(20);
        }
        assertNotNull(picture.getDrawable());
        viewer.findViewById(R.id.sharebtn).performClick();
        assertArrayEquals(png, Files.readAllBytes(new File(sharedFile(shadowOf(viewer).getNextStartedActivity()).getPath()).toPath()));

        View bar = viewer.findViewById(R.id.toptitlebar);
        for (int visibility : new int[] {View.GONE, View.VISIBLE}) {
            long t = SystemClock.uptimeMillis();
            float x = picture.getWidth() / 2f, y = picture.getHeight() / 2f;
            picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            idle(400);
            assertEquals(visibility, bar.getVisibility());
        }
        viewer.findViewById(R.id.backhomebtn).performClick();
        assertTrue(viewer.isFinishing());

        // Not in the file cache: a missing picture and a data: picture that has no cache file.
        for (String url : new String[] {base + "/missing.png", "data:image/png;base64,AA=="}) {
            viewer = openViewer(url);
            ShadowToast.reset();
            viewer.findViewById(R.id.sharebtn).performClick();
            assertNull(shadowOf(viewer).getNextStartedActivity());
            assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareFetchesIntoTheDownloadFolderAndSaveEnqueues() throws Exception {
        String url = base + "/pic-share.png";
        longPress(WebView.HitTestResult.IMAGE_TYPE, url).findViewById(R.id.button_shareimage).performClick();
        Intent chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            idle(20);
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        Uri stream = sharedFile(chooser);
        assertEquals(new File(AppConfig.DOWNLOAD_DIR, "pic-share.png").getPath(), stream.getPath());
        assertArrayEquals(png, Files.readAllBytes(new File(stream.getPath()).toPath()));

        longPress(WebView.HitTestResult.IMAGE_TYPE, url).findViewById(R.id.button_saveimage).performClick();
        Cursor row = activity.getContentResolver().query(DownloadProviderContract.CONTENT_URI,
                new String[] {"status"}, "uri = ?", new String[] {url}, null);
        assertEquals(1, row.getCount());
        row.close();
    }
}
