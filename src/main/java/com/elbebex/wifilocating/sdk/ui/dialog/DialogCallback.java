package com.elbebex.wifilocating.sdk.ui.dialog;

/**
 * Button callbacks of a BaseDialog. Each returns whether the dialog may be dismissed; by default
 * it may.
 */
public class DialogCallback {
  public boolean onFirstButton() {
    return true;
  }

  public boolean onSecondButton() {
    return true;
  }

  public boolean onThirdButton() {
    return true;
  }
}
