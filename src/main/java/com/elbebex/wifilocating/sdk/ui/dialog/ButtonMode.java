package com.elbebex.wifilocating.sdk.ui.dialog;

/**
 * How many buttons a BaseDialog shows.
 */
public final class ButtonMode {
  public static final int NONE = 0;
  public static final int SINGLE = 1;
  public static final int DOUBLE = 2;
  public static final int TRIPLE = 3;

  private ButtonMode() {
  }
}
