/*
 * Runnable that dismisses the controller's list dialog only if it exists and is showing, so a
 * missing or closed dialog is left alone.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

final class DismissDialogTask implements Runnable {

    final WifiListManager controller;

    DismissDialogTask(final WifiListManager controller) {
        this.controller = controller;
    }

    public final void run() {
        if (controller.listDialog != null && controller.listDialog.isShowing()) {
            controller.listDialog.dismiss();
        }
    }
}
