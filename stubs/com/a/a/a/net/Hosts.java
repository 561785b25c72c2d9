/*
 * Stand-in helper (no counterpart in the outside SDK): the one setting that points a built-in
 * host at a stand-in server. System property "host.<built-in host>" holds one base URL, or several
 * separated by commas (tried in order), that replace the URL's scheme, host and port, e.g.
 * -Dhost.gateway.service.example=http://127.0.0.1:8080 . Unset, the built-in URL is used.
 */
package com.a.a.a.net;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class Hosts {

    public static final String PREFIX = "host.";

    private Hosts() {
    }

    /** The URLs to try for a built-in URL, in order. */
    public static List<String> resolve(String url) {
        List<String> urls = new ArrayList<String>();
        URI uri = URI.create(url);
        String bases = uri.getHost() == null ? null : System.getProperty(PREFIX + uri.getHost());
        if (bases == null || bases.trim().length() == 0) {
            urls.add(url);
            return urls;
        }
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest = rest + "?" + uri.getRawQuery();
        }
        for (String base : bases.split(",")) {
            base = base.trim();
            if (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            if (base.length() > 0) {
                urls.add(base + rest);
            }
        }
        return urls;
    }
}
