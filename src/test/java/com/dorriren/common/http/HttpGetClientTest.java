package com.dorriren.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * The suggestion request sends the already-encoded parameters as given and decodes the reply in
 * the charset the server names; a non-200 reply gives null.
 */
public class HttpGetClientTest {
    private HttpServer server;
    private String seenQuery;

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/su", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                seenQuery = exchange.getRequestURI().getRawQuery();
                byte[] body = "[\"q\",[\"中文\"]]".getBytes("GBK");
                exchange.getResponseHeaders().add("Content-Type", "text/javascript; charset=GBK");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void sendsParamsAsGivenAndDecodesCharset() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ArrayList<BasicNameValuePair> ps = new ArrayList<BasicNameValuePair>();
        ps.add(new BasicNameValuePair("wd", "%E4%B8%AD"));
        ps.add(new BasicNameValuePair("action", "opensearch"));
        assertEquals("[\"q\",[\"中文\"]]", HttpGetClient.getInstance().request(base + "/su", ps));
        assertEquals("wd=%E4%B8%AD&action=opensearch", seenQuery);
        assertNull(HttpGetClient.getInstance().request(base + "/missing", ps));
    }
}
