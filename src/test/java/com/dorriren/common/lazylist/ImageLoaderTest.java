package com.dorriren.common.lazylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A network image is fetched once into the disk cache and then served from it; a bundled icon is
 * found in the assets folder by its file name.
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
}
