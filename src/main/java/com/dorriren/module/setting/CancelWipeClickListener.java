/*
 * Cancels the clear-browsing-data dialog, so this button starts no clearing task.
 */
package com.dorriren.module.setting;

import android.app.Dialog;
import android.view.View;

class CancelWipeClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;

    CancelWipeClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();

    }
}
