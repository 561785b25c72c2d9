/*
 * Callback through which one URL string is handed to a listener.
 */
package com.dorriren.browser;

public interface UrlCallback {
    void onUrl(String url);
}
