/*
 * Runnable posted when a connect starts. While the list dialog is showing and an AP is chosen, it
 * sets that AP's favorite flag and redraws the list; the success and fail tasks clear the flag
 * again.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

final class ConnectingTask implements Runnable {

    final ConnectStateListener owner;

    ConnectingTask(final ConnectStateListener owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.controller.listDialog != null && owner.controller.listDialog.isShowing()
                && owner.controller.currentAccessPoint != null) {
            owner.controller.currentAccessPoint.setFavorite(true);
            owner.controller.apAdapter.notifyDataSetChanged();
        }
    }
}
