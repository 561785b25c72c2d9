package com.dorriren.provider;

import android.net.Uri;

/**
 * Typed searches from the URL-entry screen: table with _id, search (text) and date (ms), served
 * by BrowserDataProvider.
 */
public final class SearchContract {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(BrowserDataProvider.AUTHORITY_URI, "searches");
}
