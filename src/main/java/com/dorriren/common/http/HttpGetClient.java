package com.dorriren.common.http;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Small blocking HTTP GET client; call it off the UI thread.
 */
public class HttpGetClient {
    private static final int TIMEOUT_MS = 10 * 1000;
    private static HttpGetClient instance;

    public static synchronized HttpGetClient getInstance() {
        if (instance == null) {
            instance = new HttpGetClient();
        }
        return instance;
    }

    /**
     * GETs url with the pairs appended as "name=value&..." (values are sent as given, so callers
     * encode them). Returns the body decoded with the charset of the Content-Type (UTF-8 if none),
     * or null when the reply is not 200.
     */
    public String request(String url, ArrayList<BasicNameValuePair> params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (BasicNameValuePair pair : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
            }
        }
        String full = url;
        if (query.length() > 0) {
            full += (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(full).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), charsetOf(connection.getContentType()));
        } finally {
            connection.disconnect();
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }
}
