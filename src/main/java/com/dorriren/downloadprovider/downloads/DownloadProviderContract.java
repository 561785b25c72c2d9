/*
 * Holds the provider's content URI, with an alias for all downloads, and classifies status codes:
 * 400–599 are errors, while finished covers 200–299 plus those errors.
 */
package com.dorriren.downloadprovider.downloads;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DownloadProviderContract implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.dorriren.downloadprovider/my_downloads");
    public static final Uri ALL_DOWNLOADS_CONTENT_URI = CONTENT_URI;

    public static boolean isErrorStatusCode(int code) {
        return (code >= 400 && code < 600);
    }

    public static boolean isFinishedStatusCode(int code) {
        return (code >= 200 && code < 300 || code >= 400 && code < 600);
    }
}
