package com.dorriren;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * Decides, for each link the page follows, whether WebView loads it or another app gets it.
 * Web schemes stay in the browser; tel:, sms:, mailto:, market:, intent: and other schemes are
 * handed to the app that handles them.
 */
public class UrlHandler {
    /** Schemes WebView loads itself. */
    private static final String[] WEB_SCHEMES = {"http:", "https:", "about:", "javascript:", "file:", "data:"};

    final Activity activity;

    public UrlHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true when the URL was handed to another app (or cannot be shown), so WebView must
     * not load it; false when WebView should load it.
     */
    public boolean handleUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        for (String scheme : WEB_SCHEMES) {
            if (lower.startsWith(scheme)) {
                return false;
            }
        }
        // A text without a scheme is a relative link for WebView.
        if (!lower.matches("^[a-z][a-z0-9+.\\-]*:.*")) {
            return false;
        }
        Intent intent;
        if (lower.startsWith("intent:")) {
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return true;
            }
            // A page must not be able to start a private component of some app.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
