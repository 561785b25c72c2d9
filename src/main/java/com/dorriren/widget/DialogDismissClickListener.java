package com.dorriren.widget;

import android.view.View;

/**
 * Dismisses the given CustomDialog on any click of the view.
 */
class DialogDismissClickListener implements View.OnClickListener {
    final CustomDialog dialog;


    DialogDismissClickListener(CustomDialog paramCustomDialog) {
        this.dialog = paramCustomDialog;
    }

    public void onClick(View paramView) {
        this.dialog.dismiss();
    }
}
