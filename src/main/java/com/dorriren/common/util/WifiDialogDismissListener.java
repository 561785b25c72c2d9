/*
 * Cancel action of the permission dialog. It reruns the check with argument 0 and display off, so
 * a still-restricted device returns without another dialog. It then dismisses the dialog.
 */
package com.dorriren.common.util;

import android.content.Context;
import android.view.View;

import com.dorriren.widget.CustomDialog;

class WifiDialogDismissListener implements View.OnClickListener {
    final NaviWifiController controller;
    final Context context;
    final CustomDialog dialog;

    WifiDialogDismissListener(NaviWifiController controller, Context context, CustomDialog dialog) {
        this.controller = controller;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        controller.checkWifiAndShow(context, 0, false);
        dialog.dismiss();
    }


}
