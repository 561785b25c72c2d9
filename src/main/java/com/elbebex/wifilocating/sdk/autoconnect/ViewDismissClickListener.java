package com.elbebex.wifilocating.sdk.autoconnect;

import android.view.View;

final class ViewDismissClickListener implements View.OnClickListener {

    final WifiListManager controller;

    ViewDismissClickListener(final WifiListManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        // The dialog may not exist yet; the event is logged either way.
        if (controller.listDialog != null) {
            controller.listDialog.dismiss();
        }
        controller.statReporter.record("UD0006_SDK");
    }
}
