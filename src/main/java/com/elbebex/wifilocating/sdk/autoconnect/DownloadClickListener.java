/*
 * Dialog button listener that requests the download by broadcasting the DOWNLOAD action with this
 * app's package name as pkg_name. It sets WifiService.enabled and showProgress to true first, the
 * user-started form, and records no stat event.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.content.DialogInterface;
import android.content.Intent;

import com.elbebex.wifilocating.sdk.service.WifiService;

final class DownloadClickListener implements DialogInterface.OnClickListener {

    final WifiListManager controller;

    DownloadClickListener(final WifiListManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WifiService.enabled = true;
        WifiService.showProgress = true;
        Intent intent = new Intent("com.elbebex.wifi.sdk.DOWNLOAD");
        intent.putExtra("pkg_name", controller.context.getPackageName());
        controller.context.sendBroadcast(intent);
    }
}
