package com.dorriren.downloadprovider.downloads;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * One download to enqueue: the source URI, extra HTTP request headers, and an optional file name
 * (guessed from the URL when not set).
 */
public class DownloadRequest {

    final Uri uri;
    final List<String[]> headers = new ArrayList<String[]>();
    String fileName;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest addRequestHeader(String name, String value) {
        headers.add(new String[] { name, value });
        return this;
    }

    public DownloadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
