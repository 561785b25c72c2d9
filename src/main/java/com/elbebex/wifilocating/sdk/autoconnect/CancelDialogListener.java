/*
 * Dialog button listener whose click only records the UN0005_SDK event through the controller's
 * statReporter.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final WifiListManager controller;

    CancelDialogListener(final WifiListManager controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.statReporter.record("UN0005_SDK");
    }
}
