/*
 * Runnable that shows the dialog with the given id. It is skipped only when the context is an
 * Activity that is finishing, since such a window cannot host a new dialog; a non-Activity context
 * always proceeds.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.app.Activity;

final class ShowDialogTask implements Runnable {

    final WifiListManager controller;
    final int dialogId;

    ShowDialogTask(final WifiListManager controller, final int dialogId) {
        this.controller = controller;
        this.dialogId = dialogId;
    }

    @Override
    public final void run() {
        if (!(controller.context instanceof Activity) ||
                !((Activity) controller.context).isFinishing()) {
            controller.showDialogById(dialogId);
        }
    }
}
