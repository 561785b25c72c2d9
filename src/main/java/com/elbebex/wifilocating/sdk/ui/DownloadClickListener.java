package com.elbebex.wifilocating.sdk.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.elbebex.wifilocating.stat.StatReporter;
import com.elbebex.wifilocating.sdk.service.WifiService;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final DialogActivity activity;

    DownloadClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WifiService.enabled = true;
        WifiService.showProgress = true;

        Intent intent = new Intent("com.elbebex.wifi.sdk.DOWNLOAD");
        intent.putExtra("pkg_name", this.activity.getPackageName());
        this.activity.sendBroadcast(intent);
        StatReporter.getInstance(this.activity.getApplicationContext()).record("UN0004_SDK");
        this.activity.finish();
    }
}
