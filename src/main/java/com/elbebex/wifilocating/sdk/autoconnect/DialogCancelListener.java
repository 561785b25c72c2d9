/*
 * Dialog button listener that keeps a reference to the controller; its onClick takes no action of
 * its own.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

    final WifiListManager controller;

    DialogCancelListener(final WifiListManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

    }
}
