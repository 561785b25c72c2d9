/*
 * Runnable that ConnectStateListener posts 100 ms after a connect starts. When a notification
 * exists and the server config's net boost switch is on, it binds the current AP to the
 * notification and to WifiService.currentNetwork, then shows the CONNECTING stage.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import com.elbebex.wifilocating.sdk.service.WifiService;

final class ConnectingNotificationTask implements Runnable {

    final ConnectStateListener owner;

    ConnectingNotificationTask(final ConnectStateListener owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.controller.notification != null && WifiService.serverConfig != null) {
            if (WifiService.serverConfig.getNetBoostSwitch()) {
                owner.controller.notification.setAp(owner.controller.currentAccessPoint);
                WifiService.currentNetwork = owner.controller.currentAccessPoint;
                owner.controller.notification.updateNotification(ConnectStage.CONNECTING);
            }
        }
    }
}
