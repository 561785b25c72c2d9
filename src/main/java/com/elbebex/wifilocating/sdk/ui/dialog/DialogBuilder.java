/*
 * Collects button texts and listeners. In create() it writes the texts into the WifiDialog's
 * slots, picks the button mode from how many buttons were set, and installs a BuilderCallback that
 * routes slot clicks back to these listeners. Title, message, icon and cancel listener go straight
 * to the dialog as they are set. create() must run after the button setters, since only then are
 * the texts and mode applied.
 */
package com.elbebex.wifilocating.sdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog的建造器
 *
 */
public final class DialogBuilder {
  /**
   * Created in the constructor and shared with BuilderCallback, which passes it to the listeners.
   */
  WifiDialog dialog;
  DialogInterface.OnClickListener firstButtonListener;
  DialogInterface.OnClickListener secondButtonListener;
  DialogInterface.OnClickListener thirdButtonListener;

  private Context context;
  private String firstButtonText;
  private String secondButtonText;
  private String thirdButtonText;

  public DialogBuilder(Context pContext) {
    context = pContext;
    dialog = new WifiDialog(pContext);
  }

  /**
   * A null listener becomes a no-op one, so a button set without a listener still counts in
   * create().
   */
  private DialogInterface.OnClickListener wrapListener(DialogInterface.OnClickListener listener) {
    return listener == null ? new NoOpClickListener(this) : listener;
  }

  /**
   * 创建Dialog
   * @return WifiDialog实例
   */
  public final WifiDialog create() {
    int count = 0;
    if (firstButtonListener != null) {
      count++;
      dialog.setButtonText(ButtonType.CANCEL, firstButtonText);
    }
    // The second button goes to the OK slot, buttons[2], and the third to the SETTING slot,
    // buttons[1]; OkClickListener and SettingClickListener call onSecondButton and onThirdButton
    // to match.
    if (secondButtonListener != null) {
      count++;
      dialog.setButtonText(ButtonType.OK, secondButtonText);
    }
    if (thirdButtonListener != null) {
      count++;
      dialog.setButtonText(ButtonType.SETTING, thirdButtonText);
    }
    // For example, with the first and second buttons set, count is 2, and DOUBLE keeps buttons[0]
    // and buttons[2].
    switch(count) {
      case 0:
        dialog.setButtonStyle(ButtonMode.NONE);
        break;
      case 1:
        dialog.setButtonStyle(ButtonMode.SINGLE);
        break;
      case 2:
        dialog.setButtonStyle(ButtonMode.DOUBLE);
        break;
      case 3:
        dialog.setButtonStyle(ButtonMode.TRIPLE);
        break;
    }
    dialog.setCallback(new BuilderCallback(this));
    return dialog;
  }

  /**
   * Dialog图标
   * @param pIconId int 图标资源ID
   * @return DialogBuilder对象
   */
  public final DialogBuilder setTitle(int pIconId) {
    // Sets the dialog's icon, not its title text; setTitleId sets the text.
    dialog.setIconRes(pIconId);
    return this;
  }

  /**
   * 第一个按钮的响应事件
   * @param pTextId int 文本资源ID
   * @param pListener OnClickListener对象
   * @return DialogBuilder对象
   */
  public final DialogBuilder setFirstButton(int pTextId, DialogInterface.OnClickListener pListener) {
    this.firstButtonText = context.getString(pTextId);
    this.firstButtonListener = wrapListener(pListener);
    return this;
  }

  /**
   * 设置Dialog显示的信息
   * @param pTextId int 文本资源ID
   * @return DialogBuilder对象
   */
  public final DialogBuilder setMessage(int pTextId) {
    dialog.setMessage(dialog.getContext().getString(pTextId));
    return this;
  }

  /**
   * 第二个按钮的响应事件
   * @param pTextId int 文本资源ID
   * @param pListener 响应事件Listener
   * @return DialogBuilder对象
   */
  public final DialogBuilder setSecondButton(int pTextId, DialogInterface.OnClickListener pListener) {
    this.secondButtonText = context.getString(pTextId);
    this.secondButtonListener = wrapListener(pListener);
    return this;
  }

  /**
   * 设置Dialog关闭的响应事件
   * @param pListener OnCancelListener对象
   * @return DialogBuilder对象
   */
  public final DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener pListener) {
    dialog.setOnCancelListener(pListener);
    return this;
  }

  /**
   * 设置Dialog标题
   * @param pTextId int 文本资源ID
   * @return DialogBuilder对象
   */
  public final DialogBuilder setTitleId(int pTextId) {
    dialog.setTitle(pTextId);
    return this;
  }
}
