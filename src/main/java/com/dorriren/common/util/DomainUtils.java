package com.dorriren.common.util;

import android.content.Context;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * Host names and typed-text-to-URL helpers.
 */
public class DomainUtils {
    /** A bare domain such as "abc.com" or "m.abc.com:8080/path", without a scheme. */
    public static final Pattern DOMAIN_PATTERN = Pattern.compile(
            "^([a-zA-Z0-9]([a-zA-Z0-9\\-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}(:\\d{1,5})?([/?#].*)?$");

    /** Search used when the caller names no template; %s takes the encoded query. */
    public static final String DEFAULT_SEARCH_TEMPLATE = "http://m.baidu.com/s?word=%s";

    /**
     * The host of a URL or of a bare domain, lower-cased and without a leading "www.", so
     * "http://www.x.com/a" and "x.com" give the same "x.com". Returns null for null and "" when
     * there is no host.
     */
    public static String getDomain(String url) {
        if (url == null) {
            return null;
        }
        String host = url.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        for (char end : new char[]{'/', '?', '#'}) {
            int i = host.indexOf(end);
            if (i >= 0) {
                host = host.substring(0, i);
            }
        }
        int at = host.lastIndexOf('@');
        if (at >= 0) {
            host = host.substring(at + 1);
        }
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        host = host.toLowerCase();
        if (host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host;
    }

    public static boolean isSameDomain(String url1, String url2) {
        String d1 = getDomain(url1);
        return d1 != null && d1.length() > 0 && d1.equals(getDomain(url2));
    }

    /**
     * Turns typed text into a URL with the default search engine; see toUrlOrSearch.
     */
    public static String resolveUrl(Context context, String text, boolean canSearch, String searchTemplate) {
        return toUrlOrSearch(text, canSearch, searchTemplate != null ? searchTemplate : DEFAULT_SEARCH_TEMPLATE);
    }

    /**
     * A text with a scheme is returned as is; a web address without one gets "http://". Other text
     * becomes the search URL (template with %s replaced by the UTF-8 encoded text) when canSearch
     * is true, and is returned trimmed otherwise. null stays null.
     */
    public static String toUrlOrSearch(String text, boolean canSearch, String searchTemplate) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        boolean hasSpace = trimmed.indexOf(' ') >= 0;
        if (!hasSpace && URLUtil.isValidUrl(trimmed) && trimmed.contains("://")) {
            return trimmed;
        }
        if (!hasSpace && (DOMAIN_PATTERN.matcher(trimmed).matches() || Patterns.WEB_URL.matcher(trimmed).matches())) {
            return "http://" + trimmed;
        }
        if (canSearch && searchTemplate != null && trimmed.length() > 0) {
            try {
                return searchTemplate.replace("%s", URLEncoder.encode(trimmed, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return trimmed;
            }
        }
        return trimmed;
    }

    /** The file name a download should get, from its URL, Content-Disposition and MIME type. */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }
}
