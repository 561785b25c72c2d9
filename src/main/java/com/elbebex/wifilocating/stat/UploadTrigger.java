/*
 * Runs on the stat_db pool after StatReporter.scheduleUpload posts it, and starts an upload only
 * while the Wi-Fi network reports connected.
 */
package com.elbebex.wifilocating.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class UploadTrigger implements Runnable {
    final StatReporter reporter;

    UploadTrigger(StatReporter reporter) {
        this.reporter = reporter;
        return;
    }

    @Override
    public final void run() {
        // upload only while connected over Wi-Fi
        ConnectivityManager conn = (ConnectivityManager) this.reporter.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing or disconnected Wi-Fi NetworkInfo skips the upload, and nothing is retried
        // here.
        if (info != null && info.isConnected() == true) {
            this.reporter.upload();
        }
        return;
    }
}
