package com.elbebex.wifilocating.sdk.ui;

import android.content.DialogInterface;

import com.elbebex.wifilocating.stat.StatReporter;

final class DenyClickListener implements DialogInterface.OnClickListener {
    final DialogActivity activity;

    DenyClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StatReporter.getInstance(this.activity.getApplicationContext()).record("UN0005_SDK");

        this.activity.finish();
    }
}
