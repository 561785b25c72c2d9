/*
 * Receives the connect lifecycle callbacks for the AP chosen in WifiListManager and turns them
 * into list and notification updates. Each callback posts a Runnable to the controller's handler,
 * so dialog and adapter changes run on that handler's thread. Finish and fail both unregister the
 * auto connector first and store the outcome in apCache, keyed by the current AP's bssid.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.content.Intent;

import com.elbebex.wifilocating.sdk.service.WifiService;

final class ConnectStateListener implements ConnectCallback {

    final WifiListManager controller;

    ConnectStateListener(final WifiListManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onConnectFinished() {
        // connect success
        controller.unregisterService(controller.autoConnector);
        controller.apCache.setAuthFlag(controller.currentAccessPoint.bssid, true);
        controller.handler.post(new ConnectSuccessTask(this));
        // Start a silent background download only when the server config's download switch is on
        // and the package is neither ready nor already downloading.
        if (WifiService.serverConfig != null
                && WifiService.serverConfig.getDownloadSwitch()
                && !WifiService.isApkReady()
                && !WifiService.isDownloading()) {
            // Both flags false distinguish this from the user-started download, which sets them
            // true.
            WifiService.showProgress = false;
            WifiService.enabled = false;
            Intent intent = new Intent("com.elbebex.wifi.sdk.DOWNLOAD");
            intent.putExtra("pkg_name", controller.context.getPackageName());
            controller.context.sendBroadcast(intent);
        }
    }

    @Override
    public final void onConnectFailed(final int errorCode) {
        // connect fail
        controller.unregisterService(controller.autoConnector);
        controller.apCache.setAuthFlag(controller.currentAccessPoint.bssid, false);
        // The notification is touched only when it exists, a server config is loaded and its net
        // boost switch is on.
        if (controller.notification != null && WifiService.serverConfig != null) {
            if (WifiService.serverConfig.getNetBoostSwitch()) {
                // Error code -12 removes the notification instead of showing the FAILED stage.
                if (errorCode == -12) {
                    controller.notification.cancelNotification();
                } else {
                    controller.notification.updateNotification(ConnectStage.FAILED);
                }
            }
        }
        controller.handler.post(new ConnectFailTask(this));
    }

    @Override
    public final void onConnectStarted() {
        controller.handler.post(new ConnectingTask(this));
        // The notification update runs 100 ms after the list update posted just before it.
        controller.handler.postDelayed(new ConnectingNotificationTask(this), 100L);
    }
}
