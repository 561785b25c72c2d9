package com.elbebex.wifilocating.sdk.autoconnect;

import android.app.Activity;

final class DelayedFinishTask implements Runnable {

    final WifiListManager controller;
    final int errorCode;

    DelayedFinishTask(final WifiListManager controller, final int errorCode) {
        this.controller = controller;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Non-Activity contexts always show the dialog; a finishing Activity gets none.
        if (!(controller.context instanceof Activity) ||
                !((Activity) controller.context).isFinishing()) {
            controller.showDialogById(errorCode);
        }
    }
}
