/*
 * Binds BaseDialog's type parameter to itself so chained setters return WifiDialog.
 */
package com.elbebex.wifilocating.sdk.ui.dialog;

import android.content.Context;

public final class WifiDialog extends BaseDialog<WifiDialog> {
  public WifiDialog(Context context) {
    super(context);
  }
}
