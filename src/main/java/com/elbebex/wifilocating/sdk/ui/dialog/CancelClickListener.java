/*
 * Handles a click on the first slot: it dismisses at once when autoDismiss is set, otherwise only
 * when there is no callback or onFirstButton returns true.
 */
package com.elbebex.wifilocating.sdk.ui.dialog;

import android.view.View;

/**
 * 第一个按钮的响应事件
 */
final class CancelClickListener implements View.OnClickListener {
  final BaseDialog dialog;
  CancelClickListener(BaseDialog pDialog) {
    dialog = pDialog;
  }

  @Override
  public final void onClick(View view) {
    if (dialog.autoDismiss) {
      dialog.dismiss();
    }
    if ((dialog.callback == null) || (dialog.callback.onFirstButton())) {
      if (!dialog.autoDismiss) {
        dialog.dismiss();
      }
    }
  }
}
