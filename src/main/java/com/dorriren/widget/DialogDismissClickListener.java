/*
 * Click listener that dismisses the CustomDialog given to its constructor on each click of the
 * view it is attached to.
 */
package com.dorriren.widget;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final CustomDialog dialog;


    DialogDismissClickListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
