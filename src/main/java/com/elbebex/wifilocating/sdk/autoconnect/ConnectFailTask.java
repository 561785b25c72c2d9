/*
 * Runnable posted after a failed connect; while the list dialog is showing it clears the chosen
 * AP's favorite flag, marks it as needing a portal and redraws the list.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

final class ConnectFailTask implements Runnable {

    final ConnectStateListener owner;

    ConnectFailTask(final ConnectStateListener owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.controller.listDialog != null && owner.controller.listDialog.isShowing()) {
            owner.controller.currentAccessPoint.setFavorite(false);
            owner.controller.currentAccessPoint.setNeedsPortal(true);
            owner.controller.apAdapter.notifyDataSetChanged();
        }
    }
}
