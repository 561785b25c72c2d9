/*
 * Holds the button slot numbers 1 to 3 and loads the three default labels; the label array's order
 * (cancel, setting, ok) matches each constant minus one.
 */
package com.elbebex.wifilocating.sdk.ui.dialog;

import android.content.Context;

import com.elbebex.wifilocating.sdk.connect.ResourceUtil;

/**
 * 按钮的类型
 */
public enum ButtonType {
  ;
  public static final int CANCEL = 1;
  public static final int SETTING = 2;
  public static final int OK = 3;

  private ButtonType(){}

  private static final int[] allButtonIds = {CANCEL, SETTING, OK};

  public static String[] getLabels(Context context) {
    return new String[]{context.getString(ResourceUtil.getStringId(context, "btn_cancel")),
        context.getString(ResourceUtil.getStringId(context, "btn_setting")),
        context.getString(ResourceUtil.getStringId(context, "btn_ok"))};
  }
}
