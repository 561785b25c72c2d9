package com.dorriren.widget;

import android.view.View;

/**
 * Dismisses the given CustomDialog on any click of the view.
 */
class DialogCloseClickListener implements View.OnClickListener {
    final CustomDialog dialog;


    DialogCloseClickListener(CustomDialog paramCustomDialog) {
        this.dialog = paramCustomDialog;
    }

    public void onClick(View paramView) {
        this.dialog.dismiss();
    }
}
