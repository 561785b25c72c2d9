package com.elbebex.wifilocating.sdk.service;

import com.elbebex.wifilocating.sdk.autoconnect.ConnectCallback;
import com.elbebex.wifilocating.sdk.autoconnect.ConnectStage;

/**
 * 连接回调
 */
final class ServiceCallback implements ConnectCallback {
    final WifiService service;

    ServiceCallback(WifiService service) {
        this.service = service;
    }

    @Override
    public final void onConnectFinished() {
        WifiService.removeListener(this.service.hotspotManager);
        this.service.networkCache.setAuthFlag(WifiService.currentNetwork.bssid, true);

        if (this.service.notification != null && WifiService.serverConfig.getNetBoostSwitch()) {
            this.service.notification.setAp(WifiService.currentNetwork);
            this.service.notification.updateNotification(ConnectStage.FINISHED);
        }

        if (WifiService.serverConfig != null && WifiService.serverConfig.getDownloadSwitch()) {
            if (!WifiService.isApkReady() && !WifiService.isDownloading()) {
                WifiService.showProgress = false;
                WifiService.enabled = false;
                // 下载安装包
                this.service.handler.obtainMessage(8).sendToTarget();
            }
        }
    }

    @Override
    public final void onConnectFailed(int reason) {
        WifiService.removeListener(this.service.hotspotManager);
        this.service.networkCache.setAuthFlag(WifiService.currentNetwork.bssid, false);

        if (this.service.notification != null && WifiService.serverConfig.getNetBoostSwitch()) {
            this.service.notification.updateNotification(ConnectStage.FAILED);
        }
    }

    @Override
    public final void onConnectStarted() {
        if (this.service.notification != null && WifiService.serverConfig != null && WifiService.serverConfig.getNetBoostSwitch()) {
            this.service.notification.updateNotification(ConnectStage.STARTED);
        }
    }
}
