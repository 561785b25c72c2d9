/*
 * Starts clearing browsing data when the confirm button is tapped. The dialog is dismissed first,
 * and the task then shows its own progress dialog.
 */
package com.dorriren.module.setting;

import android.app.Dialog;
import android.view.View;

class ConfirmWipeClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;

    ConfirmWipeClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ClearDataTask mClearDataTask = new ClearDataTask(activity, activity);
        dialog.dismiss();
        mClearDataTask.execute();
    }
}
