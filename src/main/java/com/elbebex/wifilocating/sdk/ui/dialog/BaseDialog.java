/*
 * Builds and shows a dialog with a title, a message and up to three buttons, using a named layout
 * resource that is inflated the first time show() runs. Setters store the title, message, icon,
 * labels, button mode and callback in fields. show() then inflates the layout, finds its parts by
 * child position, applies labels, click listeners and the button mode, and fills the title and
 * content areas. After that first build, setters update the existing title and message views where
 * they exist. Each setter returns this cast to T, so subclasses can chain calls with their own
 * type.
 */
package com.elbebex.wifilocating.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elbebex.wifilocating.sdk.connect.ResourceUtil;

/**
 * 自定义的Dialog，只提供了一个上下文作为参数
 */
public abstract class BaseDialog<T> extends Dialog {
  /**
   * Three button slots, indexed 0 to 2, filled from the button bar's children in show(); they stay
   * null until then.
   */
  protected Button[] buttons;
  protected View[] buttonDividers;
  protected ViewGroup buttonLayout;
  /**
   * When true, each click listener dismisses before calling the callback; when false, it dismisses
   * only if there is no callback or the callback returns true.
   */
  protected boolean autoDismiss;
  protected DialogCallback callback;
  /**
   * Labels by slot. A ButtonType constant minus one gives the index, so CANCEL is 0, SETTING is 1
   * and OK is 2. They are copied onto the buttons only when show() first builds the view.
   */
  private String[] buttonLabels;
  protected ViewGroup contentLayout;
  protected int buttonStyle;
  protected boolean showIcon;
  protected View customContentView;
  protected View customView;
  protected Drawable iconDrawable;
  protected String messageText;
  protected TextView messageView;
  protected ViewGroup rootView;
  /**
   * Chooses the layout inflated in show(): DialogStyle.RELATIVE picks the relative layout, and any
   * other value picks the default one.
   */
  protected int styleType;
  protected String titleText;
  protected ViewGroup titleLayout;
  protected TextView titleView;
  protected View[] titleDividers;

  public BaseDialog(Context pContext) {
    // The theme id is looked up by its resource name at run time through ResourceUtil.
    super(pContext, ResourceUtil.getStyleId(pContext, "Lt_Dlg_Translucent_NoTitle"));
    styleType = DialogStyle.DEFAULT;
    autoDismiss = true;
    callback = null;
    showIcon = true;
    buttonStyle = ButtonMode.DOUBLE;
    buttonLabels = ButtonType.getLabels(getContext());
    buttons = new Button[3];
    titleDividers = new View[2];
    buttonDividers = new View[2];
  }

  /**
   * 根据按钮的样式显示或隐藏按钮
   */
  private void applyButtonStyle() {
    // Nothing changes before show() has inflated the view; show() calls this again after
    // inflating, so a mode set earlier still applies.
    if (rootView != null) {
      // Everything is shown first, so each mode hides only what it needs.
      buttonLayout.setVisibility(View.VISIBLE);
      buttons[0].setVisibility(View.VISIBLE);
      buttonDividers[0].setVisibility(View.VISIBLE);
      buttons[1].setVisibility(View.VISIBLE);
      buttonDividers[1].setVisibility(View.VISIBLE);
      buttons[2].setVisibility(View.VISIBLE);
      switch(buttonStyle) {
        case ButtonMode.NONE:
          buttonLayout.setVisibility(View.GONE);
          rootView.findViewById(ResourceUtil.getViewId(getContext(), "lt_dlg_rela_frame_line1")).setVisibility(View.GONE);
          break;
        // Only buttons[2] stays visible, and it gets the lt_bg_dlg_btn_all background.
        case ButtonMode.SINGLE:
          buttons[0].setVisibility(View.GONE);
          buttonDividers[0].setVisibility(View.GONE);
          buttons[1].setVisibility(View.GONE);
          buttonDividers[1].setVisibility(View.GONE);
          buttons[2].setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "lt_bg_dlg_btn_all"));
          rootView.findViewById(ResourceUtil.getViewId(getContext(), "lt_dlg_rela_frame_line1")).setVisibility(View.VISIBLE);
          break;
        // Keeps buttons[0] and buttons[2] with the divider between them; the middle slot and its
        // divider are hidden.
        case ButtonMode.DOUBLE:
          buttons[1].setVisibility(View.GONE);
          buttonDividers[1].setVisibility(View.GONE);
          rootView.findViewById(ResourceUtil.getViewId(getContext(), "lt_dlg_rela_frame_line1")).setVisibility(View.VISIBLE);
          break;
        // All three buttons stay visible; buttons[0] takes its text colors from the lt_dlg_btn_ok
        // color state list, found by name.
        case ButtonMode.TRIPLE:
          buttons[0].setTextColor(getContext().getResources().getColorStateList(getContext().getResources()
              .getIdentifier("lt_dlg_btn_ok", "color", getContext().getPackageName())));
          rootView.findViewById(ResourceUtil.getViewId(getContext(), "lt_dlg_rela_frame_line1")).setVisibility(View.VISIBLE);
          break;
      }
    }
  }

  /**
   * Changes the shown title only if show() built a text title; otherwise only titleText holds the
   * value.
   */
  private void updateTitle(String pTitle) {
    if (titleView != null) {
      titleView.setText(pTitle);
    }
  }

  /**
   * 设置按钮的样式
   * @param pStyle int 按钮的样式
   * @return BaseDialog对象
   */
  public final T setButtonStyle(int pStyle) {
    buttonStyle = pStyle;
    applyButtonStyle();
    return (T) this;
  }

  /**
   * 设置按钮上的文本
   * @param pIdx int
   * @param pText String
   * @return BaseDialog对象
   */
  public final T setButtonText(int pIdx, String pText) {
    // pIdx is a ButtonType constant from 1 to 3; 0 or 4 throws ArrayIndexOutOfBoundsException. The
    // label reaches the button only if this runs before the first show().
    buttonLabels[pIdx - 1] = pText;
    return (T) this;
  }

  /**
   * 设置回调函数
   * @param pCallback DialogCallback对象
   * @return BaseDialog对象
   */
  public final T setCallback(DialogCallback pCallback) {
    callback = pCallback;
    return (T) this;
  }

  /**
   * 设置显示信息
   * @param pMsg String
   * @return BaseDialog对象
   */
  public final T setMessage(String pMsg) {
    messageText = pMsg;
    if (messageView != null) {
      messageView.setText(pMsg);
    }
    return (T) this;
  }

  /**
   * 设置标题图片的资源
   * @param pResId int
   * @return BaseDialog对象
   */
  public final T setIconRes(int pResId) {
    // Zero or negative ids are ignored, leaving the current icon or the default that show() loads.
    if (pResId > 0) {
      iconDrawable = getContext().getResources().getDrawable(pResId);
    }
    return (T) this;
  }

  /**
   * 设置Dialog的标题（具体参见setTitle(CharSequence)）
   * @param pTitleId int
   */
  @Override
  public void setTitle(int pTitleId) {
    titleText = getContext().getString(pTitleId);
    updateTitle(titleText);
  }

  /**
   * 设置Dialog的标题
   * @param pTitle CharSequence
   */
  @Override
  public void setTitle(CharSequence pTitle) {
    // A null title throws NullPointerException here.
    titleText = pTitle.toString();
    updateTitle(titleText);
  }

  /**
   * 显示Dialog对象
   */
  @Override
  public void show() {
    // The view is built once; later calls only show the dialog again.
    if (rootView == null) {
      switch(styleType) {
        default:
          rootView = (ViewGroup) getLayoutInflater().inflate(ResourceUtil.getLayoutId(getContext(), "lt_dlg_title_content_button"), null);
          break;
        case DialogStyle.RELATIVE:
          rootView = (ViewGroup) getLayoutInflater().inflate(ResourceUtil.getLayoutId(getContext(), "lt_dlg_rela_title_content_button"), null);
          break;
      }
      // The layout must hold title, divider, content, divider and button bar as children 0 to 4 in
      // that order, or these casts fail with ClassCastException.
      titleLayout = (ViewGroup) rootView.getChildAt(0);
      titleDividers[0] = rootView.getChildAt(1);
      contentLayout = (ViewGroup) rootView.getChildAt(2);
      titleDividers[1] = rootView.getChildAt(3);
      buttonLayout = (ViewGroup) rootView.getChildAt(4);
      // Inside the bar, the buttons sit at children 0, 2 and 4, with dividers at 1 and 3.
      buttons[0] = (Button) buttonLayout.getChildAt(0);
      buttonDividers[0] = buttonLayout.getChildAt(1);
      buttons[1] = (Button) buttonLayout.getChildAt(2);
      buttonDividers[1] = buttonLayout.getChildAt(3);
      buttons[2] = (Button)buttonLayout.getChildAt(4);
      int buttonsCount = buttons.length;
      for (int i = 0; i < buttonsCount; i++) {
        buttons[i].setText(buttonLabels[i]);
      }
      // buttons[1] gets SettingClickListener and buttons[2] gets OkClickListener, matching the label
      // slots SETTING and OK.
      buttons[0].setOnClickListener(new CancelClickListener(this));
      buttons[1].setOnClickListener(new SettingClickListener(this));
      buttons[2].setOnClickListener(new OkClickListener(this));
      applyButtonStyle();
      // A custom view takes the title area ahead of any title text; with neither, the title area
      // and its first divider are hidden.
      if (customView != null) {
        titleLayout.addView(customView);
      } else if (!TextUtils.isEmpty(titleText)) {
        TextView titleTextView = new TextView(getContext());
        titleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleTextView.setText(titleText);
        titleTextView.setTextColor(Color.parseColor("#666666"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (showIcon) {
          if (iconDrawable == null) {
            iconDrawable = getContext().getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), "ic_dlg_icon_i"));
          }
          // Bounds must be set for setCompoundDrawables to draw the icon; the drawable's minimum
          // size is used.
          iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
          titleTextView.setCompoundDrawables(iconDrawable, null, null, null);
          // 10dp is converted to pixels, so at a density of 2.0 the gap is 20 pixels.
          titleTextView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
        }
        titleView = titleTextView;
        titleLayout.addView(titleTextView);
      } else {
        titleLayout.setVisibility(View.GONE);
        titleDividers[0].setVisibility(View.GONE);
      }
      // Content follows the same order: custom view first, then message text; with neither, the
      // first divider is hidden.
      if (customContentView != null) {
        contentLayout.addView(customContentView);
      } else if (!TextUtils.isEmpty(messageText)) {
        TextView messageTextView = new TextView(getContext());
        messageTextView.setGravity(Gravity.LEFT);
        messageTextView.setText(messageText);
        messageTextView.setTextColor(Color.parseColor("#666666"));
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        contentLayout.addView(messageTextView);
        messageView = messageTextView;
      } else {
        titleDividers[0].setVisibility(View.GONE);
      }
      setContentView(rootView);
    }
    super.show();
  }
}
