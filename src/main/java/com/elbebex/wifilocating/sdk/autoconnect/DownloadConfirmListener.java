/*
 * Dialog button listener that does what DownloadClickListener does. It sets WifiService.enabled
 * and showProgress to true and broadcasts the DOWNLOAD action with this app's package name. It
 * then also records the UN0004_SDK event.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.content.DialogInterface;
import android.content.Intent;

import com.elbebex.wifilocating.sdk.service.WifiService;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final WifiListManager controller;

    DownloadConfirmListener(final WifiListManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WifiService.enabled = true;
        WifiService.showProgress = true;
        Intent intent = new Intent("com.elbebex.wifi.sdk.DOWNLOAD");
        intent.putExtra("pkg_name", controller.context.getPackageName());
        controller.context.sendBroadcast(intent);
        controller.statReporter.record("UN0004_SDK");
    }
}
