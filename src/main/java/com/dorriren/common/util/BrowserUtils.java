/*
 * Hands a URL to the given callback and does nothing when the callback is null.
 */
package com.dorriren.common.util;

import com.dorriren.browser.UrlCallback;

public class BrowserUtils {

    public static void loadUrl(UrlCallback urlCallback, String url) {
        if (urlCallback != null) {
            urlCallback.onUrl(url);
        }
    }
   
}
