/*
 * Resets the blocked-ad counter on confirmation. It closes the dialog, sets the stored
 * all_calculate count to zero and shows "0条" on the activity's counter text.
 */
package com.dorriren.module.setting;

import android.view.View;

import com.dorriren.widget.CustomDialog;

class ClearRecordClickListener implements View.OnClickListener {
    final AdblockSettingActivity activity;
    final CustomDialog dialog;

    ClearRecordClickListener(AdblockSettingActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AdblockPrefs.resetInt("all_calculate");
        activity.calculateText.setText("0条");
    }
}
