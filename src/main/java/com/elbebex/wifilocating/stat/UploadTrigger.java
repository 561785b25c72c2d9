package com.elbebex.wifilocating.stat;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class UploadTrigger implements Runnable {
    final StatReporter reporter;

    UploadTrigger(StatReporter StatReporter) {
        this.reporter = StatReporter;
        return;
    }

    @Override
    public final void run() {
        // upload only while connected over Wi-Fi (network type 1)
        ConnectivityManager conn = (ConnectivityManager) this.reporter.context.getSystemService("connectivity");
        NetworkInfo info = conn.getNetworkInfo(1);
        if (info != null && info.isConnected() == true) {
            this.reporter.upload();
        }
        return;
    }
}
