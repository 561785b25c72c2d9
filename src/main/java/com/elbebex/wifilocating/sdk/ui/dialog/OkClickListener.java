/*
 * Handles a click on the third slot, buttons[2], by calling onSecondButton; it dismisses at once
 * with autoDismiss, otherwise only when there is no callback or the call returns true.
 */
package com.elbebex.wifilocating.sdk.ui.dialog;

import android.view.View;

/**
 * 第三个按钮的响应事件
 */
final class OkClickListener implements View.OnClickListener {
  final BaseDialog dialog;
  OkClickListener(BaseDialog pDialog) {
    dialog = pDialog;
  }

  @Override
  public final void onClick(View view) {
    if (dialog.autoDismiss) {
      dialog.dismiss();
    }
    if ((dialog.callback == null) || (dialog.callback.onSecondButton())) {
      if (!dialog.autoDismiss) {
        dialog.dismiss();
      }
    }
  }
}
