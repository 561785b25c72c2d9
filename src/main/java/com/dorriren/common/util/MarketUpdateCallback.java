/*
 * Callback that MarketUpdateTask hands to the external SDK. On status 0 with a non-empty reply.d,
 * that string is parsed as a Uri and queued as a download through a DownloadManager built on the
 * task's activity; any other case does nothing.
 */
package com.dorriren.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dorriren.downloadprovider.downloads.DownloadManager;
import com.dorriren.downloadprovider.downloads.DownloadRequest;

class MarketUpdateCallback implements com.xiaomi.market.sdk.c {
    final MarketUpdateTask task;

    MarketUpdateCallback(MarketUpdateTask task) {
        this.task = task;
    }

    @Override
    public void a(int status, com.xiaomi.market.sdk.a_2 reply) {
        switch (status) {
            case 0:
                if (reply != null && !TextUtils.isEmpty(reply.d)) {
                    DownloadRequest request = new DownloadRequest(Uri.parse(reply.d));
                    new DownloadManager(task.activity).enqueue(request);
                }
            default:
        }
    }
}
