package com.elbebex.wifilocating.sdk.ui.dialog;

/**
 * Layout of a BaseDialog: the plain or the relative title/content/button layout.
 */
public final class DialogStyle {
  public static final int DEFAULT = 0;
  public static final int RELATIVE = 1;

  private DialogStyle() {
  }
}
