package com.elbebex.wifilocating.sdk.ui;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final DialogActivity activity;

    CancelListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
