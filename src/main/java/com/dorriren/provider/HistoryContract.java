package com.dorriren.provider;

import android.net.Uri;

/**
 * History view of the browser table served by BrowserDataProvider: the visit columns (url,
 * visits, modified) of the same rows the bookmark and most-visited flags live on.
 */
public final class HistoryContract {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(BrowserDataProvider.AUTHORITY_URI, "history");
}
