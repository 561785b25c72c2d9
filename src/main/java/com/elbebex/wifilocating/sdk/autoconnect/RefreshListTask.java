/*
 * Runnable that redraws the access point list through the adapter, but only while the list dialog
 * exists and is showing.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

final class RefreshListTask implements Runnable {

    final WifiListManager controller;

    RefreshListTask(final WifiListManager controller) {
        this.controller = controller;
    }

    public final void run() {
        if (controller.listDialog != null && controller.listDialog.isShowing()) {
            controller.apAdapter.notifyDataSetChanged();
        }
    }
}
