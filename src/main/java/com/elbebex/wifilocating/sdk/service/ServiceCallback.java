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
    public final void onConnectStarted() {
        WifiService.resetHotspot(this.service.hotspotManager);
        this.service.networkCache.setStatus(WifiService.currentNetwork.bssid, true);

        if (this.service.connector != null && WifiService.serverConfig.isPromptEnabled()) {
            this.service.connector.setNetwork(WifiService.currentNetwork);
            this.service.connector.setStage(ConnectStage.STARTED);
        }

        if (WifiService.serverConfig != null && WifiService.serverConfig.isDownloadEnabled()) {
            if (!WifiService.isApkReady() && WifiService.isDownloading()) {
                WifiService.showProgress = false;
                WifiService.enabled = false;
                // 下载安装包
                this.service.handler.obtainMessage(8).sendToTarget();
            }
        }
    }

    @Override
    public final void onConnectFailed(int reason) {
        WifiService.resetHotspot(this.service.hotspotManager);
        this.service.networkCache.setStatus(WifiService.currentNetwork.bssid, false);

        if (this.service.connector != null && WifiService.serverConfig.isPromptEnabled()) {
            this.service.connector.setStage(ConnectStage.FAILED);
        }
    }

    @Override
    public final void onConnectFinished() {
        if (this.service.connector != null && WifiService.serverConfig != null && WifiService.serverConfig.isPromptEnabled()) {
            this.service.connector.setStage(ConnectStage.FINISHED);
        }
    }
}
