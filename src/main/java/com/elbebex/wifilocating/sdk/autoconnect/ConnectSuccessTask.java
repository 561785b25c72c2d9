/*
 * Runnable posted after a successful connect. While the list dialog shows, it clears the favorite
 * flag set by ConnectingTask, marks the AP as not needing a portal and redraws the list.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import com.elbebex.wifilocating.sdk.service.WifiService;

final class ConnectSuccessTask implements Runnable {

    final ConnectStateListener owner;

    ConnectSuccessTask(final ConnectStateListener owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.controller.listDialog != null && owner.controller.listDialog.isShowing()) {
            owner.controller.currentAccessPoint.setFavorite(false);
            owner.controller.currentAccessPoint.setNeedsPortal(false);
            owner.controller.apAdapter.notifyDataSetChanged();
        }
        // With a notification present and net boost on, the notification and
        // WifiService.currentNetwork are pointed at the AP before the CONNECTED stage is shown.
        if (owner.controller.notification != null && WifiService.serverConfig != null) {
            if (WifiService.serverConfig.getNetBoostSwitch()) {
                owner.controller.notification.setAp(owner.controller.currentAccessPoint);
                WifiService.currentNetwork = owner.controller.currentAccessPoint;
                owner.controller.notification.updateNotification(ConnectStage.CONNECTED);
            }
        }
    }
}
