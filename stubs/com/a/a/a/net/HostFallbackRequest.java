/*
 * Stand-in for the outside SSO/HTTP library's com.a.a.a.net.HostFallbackRequest: a synchronous
 * form POST (UTF-8, application/x-www-form-urlencoded) that tries each host given for the URL
 * (see Hosts) until one answers. Never returns null: with no answer the result has code -1 and
 * an empty body.
 */
package com.a.a.a.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HostFallbackRequest {

    private static final int TIMEOUT = 10000;

    public static HttpResult request(String url, Map<String, String> params) {
        byte[] form = encode(params);
        for (String target : Hosts.resolve(url)) {
            try {
                return post(target, form);
            } catch (IOException e) {
                // try the next host
            }
        }
        return new HttpResult(-1, "");
    }

    private static byte[] encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                return sb.toString().getBytes("UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new byte[0];
    }

    private static HttpResult post(String url, byte[] form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form);
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            return new HttpResult(code, buf.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
