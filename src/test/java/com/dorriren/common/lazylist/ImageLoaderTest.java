package com.dorriren.common.lazylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * A network image is fetched once into the disk cache and then served from it; a bundled icon is
 * found in the assets folder by its file name. Sources are tried in the order memory, bundled
 * asset (when a folder is given), file cache, network; a failed fetch leaves nothing behind.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void networkImageIsCachedAndAssetsAreUsed() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("navsite/home_icon_qq.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) != -1; ) {
            png.write(buf, 0, n);
        }
        in.close();
        final byte[] body = png.toByteArray();
        final int[] hits = {0};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits[0]++;
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icons/" + System.nanoTime() + ".png";
            ImageLoader loader = ImageLoader.getInstance();
            assertNotNull(loader.getBitmap(url, false, null));
            assertNotNull(loader.getBitmap(url, false, null));
            assertEquals(1, hits[0]);

            assertNotNull(loader.getBitmap("http://icons.invalid/img/home_icon_qq.png", true, "navsite"));
            assertEquals(1, hits[0]);
        } finally {
            server.stop(0);
        }
    }

    private static HttpServer serve(final byte[] body, final int[] hits) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits[0]++;
                if (!exchange.getRequestURI().getPath().endsWith(".png")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void memoryThenAssetThenFileCacheThenNetwork() throws Exception {
        int[] hits = {0};
        HttpServer server = serve(png(30, 10), hits);
        try {
            ImageLoader loader = ImageLoader.getInstance();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + System.nanoTime() + "/home_icon_qq.png";
            FileOutputStream cached = new FileOutputStream(loader.fileCache.getFile(url));
            cached.write(png(20, 10));
            cached.close();

            assertEquals(48, loader.getBitmap(url, true, "navsite").getWidth());
            assertEquals(20, loader.getBitmap(url, false, null).getWidth());
            loader.fileCache.getFile(url).delete();
            assertEquals(30, loader.getBitmap(url, false, null).getWidth());
            assertEquals(1, hits[0]);

            Bitmap inMemory = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
            loader.memoryCache.put(url, inMemory);
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            loader.display(url, view);
            assertSame(inMemory, ((BitmapDrawable) view.getDrawable()).getBitmap());
            assertEquals(1, hits[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void missingOrUnreachableImageShowsAndCachesNothing() throws Exception {
        int[] hits = {0};
        HttpServer server = serve(new byte[0], hits);
        HttpServer closed = serve(new byte[0], hits);
        closed.stop(0);
        try {
            ImageLoader loader = ImageLoader.getInstance();
            for (HttpServer s : new HttpServer[] {server, closed}) {
                String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/" + System.nanoTime() + ".jpg";
                final boolean[] failed = {false};
                ImageView view = new ImageView(RuntimeEnvironment.getApplication());
                loader.display(url, view, false, new ImageLoadListener() {
                    @Override
                    public void onImageLoaded(View v, Bitmap bitmap, boolean finish) {
                    }

                    @Override
                    public void onLoadFailed() {
                        failed[0] = true;
                    }
                });
                for (int i = 0; i < 250 && !failed[0]; i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertTrue(failed[0]);
                assertNull(view.getDrawable());
                assertNull(loader.memoryCache.get(url));
                assertFalse(loader.fileCache.getFile(url).exists());
            }
            assertEquals(1, hits[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void brokenTransferLeavesNoCacheFileAndIsFetchedAgain() throws Exception {
        final byte[] body = png(40, 40);
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final int[] hits = {0};
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = socket.accept();
                    hits[0]++;
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    for (String line; (line = request.readLine()) != null && !line.isEmpty(); ) {
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + Integer.toHexString(body.length) + "\r\n").getBytes());
                    out.write(body, 0, body.length / 2);
                    s.close();
                }
            } catch (IOException e) {
                // the test closed the socket
            }
        }).start();
        try {
            ImageLoader loader = ImageLoader.getInstance();
            String url = "http://127.0.0.1:" + socket.getLocalPort() + "/" + System.nanoTime() + ".png";
            loader.getBitmap(url, false, null);
            assertFalse(loader.fileCache.getFile(url).exists());
            loader.getBitmap(url, false, null);
            assertEquals(2, hits[0]);
        } finally {
            socket.close();
        }
    }

    @Test
    public void bundledIconHitOutranksAnEarlierPendingLoadOfTheView() throws Exception {
        final CountDownLatch requested = new CountDownLatch(1);
        final CountDownLatch gate = new CountDownLatch(1);
        final byte[] body = png(30, 10);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.countDown();
            try {
                gate.await();
            } catch (InterruptedException e) {
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ImageLoader loader = ImageLoader.getInstance();
            String slow = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + System.nanoTime() + ".png";
            final List<Bitmap> shown = new ArrayList<Bitmap>();
            ImageLoadListener listener = new ImageLoadListener() {
                @Override
                public void onImageLoaded(View v, Bitmap bitmap, boolean finish) {
                    shown.add(bitmap);
                }

                @Override
                public void onLoadFailed() {
                }
            };
            View view = new View(RuntimeEnvironment.getApplication());
            loader.displayWithFallback("navsite", slow, view, false, listener);
            requested.await();
            loader.displayWithFallback("navsite", "http://icons.invalid/img/home_icon_qq.png", view, false, listener);
            gate.countDown();
            for (int i = 0; i < 250 && !loader.fileCache.getFile(slow).exists(); i++) {
                Thread.sleep(20);
            }
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, shown.size());
            assertEquals(48, shown.get(0).getWidth());
        } finally {
            gate.countDown();
            server.stop(0);
        }
    }
}
