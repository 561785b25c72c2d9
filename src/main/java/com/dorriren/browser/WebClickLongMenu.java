/*
 * Popup menu shown at the touch point of a long press on a web image. Callers set the touch
 * location, anchor view and vertical offset, then call showAt, which inflates the layout for the
 * menu type, colours the buttons, sizes the popup and places it at the touch point, raising it
 * when the space below is too small. The returned content view lets callers attach button
 * handlers, and hide dismisses the popup.
 */
package com.dorriren.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorriren.R;

// 基本的长按弹出菜单 这里是popupwindow
@SuppressLint("NewApi")
public class WebClickLongMenu {

	private final Context context;
	private final PopupWindow popupWindow;
	/** 容纳菜单选项的布局 */
	private LinearLayout contentView;
	/** 绑定这个菜单的View */
	View anchor;
	/** 绑定这个菜单的View的位置 */
	private final int[] location = new int[2];
	/** 菜单的高度 */
	int popupHeight = 0;
	/** 菜单距离锚的距离 */
	int verticalOffset = 0;

	public WebClickLongMenu(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context, null, R.attr.webLongClickPopupWindowStyle);
	}

	/**
	 * @param menuType 菜单类型：1 图片菜单，3 链接图片菜单
	 * @return 锚点下方可用高度
	 */
	private int createPopup(int menuType) {
		int popupItemHight = (int) context.getResources().getDimension(R.dimen.item_common_hight);

		// Only types 1 and 3 inflate a layout; any other type needs contentView already set from
		// an earlier call.
		if (menuType == 1) {
			contentView = (LinearLayout) View.inflate(context, R.layout.dialog_webview_long_item_image_day, null);
		} else if (menuType == 3) {
			contentView = (LinearLayout) View.inflate(context, R.layout.dialog_webview_long_item_link_image_day, null);
		}

		contentView.setBackgroundResource(R.drawable.pop_menu_bg);
		int count = contentView.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = contentView.getChildAt(i);
			if (childView instanceof Button) {
				Button btn = (Button) childView;
				// The first button gets the top colour, the last the bottom colour and the rest
				// the middle colour; a lone button counts as first.
				if (i == 0) {
					btn.setBackgroundResource(R.color.dra_web_pop_top_color);
				} else if (i == count - 1) {
					btn.setBackgroundResource(R.color.dra_web_pop_bottom_color);
				} else {
					btn.setBackgroundResource(R.color.dra_web_pop_btn_color);
				}

			}
		}
		// 菜单总高度
		popupHeight = (contentView.getChildCount() + 1) / 2 * popupItemHight;
		// The height left below the touch point, measured from the location set by setLocation.
		int spaceBelow = computeMaxHeight(getAnchor(), 0);
        //菜单宽度
		int popupWidth = (int) context.getResources().getDimension(R.dimen.longpopuwidth);

		popupWindow.setWidth(popupWidth);
		popupWindow.setHeight(popupHeight);

		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_menu_bg));
		popupWindow.setOnDismissListener(new WebClickLongMenuDismissListener(this));
		popupWindow.setContentView(contentView);
		// Focusable with outside touch on lets back or a tap outside dismiss the popup, which runs
		// the dismiss listener.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		return spaceBelow;
	}

	private View getAnchor() {
		return anchor;
	}

	/**
	 * @param anchorView anchor View
	 * @param marginBottom marginBottom
	 * @return 锚点下方可用高度
	 */
	public int computeMaxHeight(View anchorView, int marginBottom) {
		Rect r = new Rect();
		anchorView.getWindowVisibleDisplayFrame(r);//返回应用程序在屏幕中的可见区域
		Rect anchorRect = new Rect();
		anchorView.getDrawingRect(anchorRect);
		// The space left is the visible frame's bottom minus the touch y and the margin, e.g.
		// bottom 1800, y 1500 and margin 0 give 300.
		int maxHeight = r.bottom - location[1] - marginBottom;
		return maxHeight;
	}

	public View showAt(int menuType) {
		int spaceBelow = createPopup(menuType);
		int popupWidth = popupWindow.getWidth();
		int horizontalOffset = 0;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Within 10 px of the right edge the popup moves left by its own width, e.g. screen 1080,
		// x 800 and width 300 leave -20, so it opens at x 500.
		if (dm.widthPixels - (location[0] + popupWidth) < 10)
			horizontalOffset = popupWidth;
		// If the space below exceeds height plus offset the popup opens at the touch y; otherwise
		// it is raised by the shortfall plus verticalOffset, e.g. space 300, height 400 and offset
		// 100 place it at y - 200.
		if (spaceBelow > popupHeight + verticalOffset) {
			popupWindow.showAtLocation(getAnchor(), Gravity.NO_GRAVITY, location[0] - horizontalOffset, location[1]);
		} else {
			popupWindow.showAtLocation(getAnchor(), Gravity.NO_GRAVITY, location[0] - horizontalOffset, location[1] - (popupHeight - spaceBelow) - verticalOffset);
		}
		return contentView;
	}

	public void clearContent() {
		// The next showAt inflates a new content view.
		popupWindow.setContentView(null);
		contentView = null;
	}

	public void setLocation(int x, int y) {
		location[0] = x;
		location[1] = y;
	}

	public void setAnchor(View v) {
		anchor = v;
	}

	public void hide() {
		popupWindow.dismiss();
	}

	public void setVerticalOffset(int height) {
		this.verticalOffset = height;
	}

}
