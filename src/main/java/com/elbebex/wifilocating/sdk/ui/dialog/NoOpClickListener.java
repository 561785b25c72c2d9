/*
 * Ignores the click; DialogBuilder uses it in place of a null button listener so the button still
 * counts.
 */
package com.elbebex.wifilocating.sdk.ui.dialog;

import android.content.DialogInterface;

/**
 * DIalog按钮的空响应事件
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
  final DialogBuilder builder;
  NoOpClickListener(DialogBuilder pBuilder) {
    builder = pBuilder;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
