/*
 * Handles a click on the middle slot, buttons[1], by calling onThirdButton; dismissal follows
 * autoDismiss the same way as in the other two listeners.
 */
package com.elbebex.wifilocating.sdk.ui.dialog;

import android.view.View;

/**
 * 第二个按钮的响应事件
 */
final class SettingClickListener implements View.OnClickListener {
  final BaseDialog dialog;

  SettingClickListener(BaseDialog pDialog) {
    dialog = pDialog;
  }

  @Override
  public final void onClick(View view) {
    if (dialog.autoDismiss) {
      dialog.dismiss();
    }
    if ((dialog.callback == null) || (dialog.callback.onThirdButton())) {
      if (!dialog.autoDismiss) {
        dialog.dismiss();
      }
    }
  }
}
