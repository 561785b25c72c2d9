/*
 * Drop-down home menu shown as a PopupWindow holding a LinearLayout, which in turn holds a
 * ListView fed by HomeMenuAdapter. The constructor sizes the window and builds the content, then
 * applies night mode. Applying night mode swaps the container background and list divider and
 * makes the adapter rebuild its rows. A row tap dismisses the popup and forwards the row position
 * to the registered MenuItemSelectedListener. Both show methods place the window's top-right
 * corner using the anchor's bottom edge.
 */
package com.dorriren.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;

public class HomeMenuPopup extends PopupWindow implements AdapterView.OnItemClickListener, NightModeAware{
	private int animStyle = R.style.home_popup_anim;
	private LinearLayout menuContainer;
	private HomeMenuAdapter menuAdapter;
	private ListView menuListView;
	private MenuItemSelectedListener itemClickListener;

	/**
	 * Package-visible so HomeMenuAdapter can read it while styling rows.
	 */
	boolean nightMode;
	private Context context;
	private int popupWidth;
	private int popupHeight = LinearLayout.LayoutParams.WRAP_CONTENT;


	public HomeMenuPopup(Context context, boolean nightMode) {
		super(context);
		this.context = context;
		popupWidth = context.getResources().getDimensionPixelOffset(R.dimen.home_menu_padding_widht);
		this.setWidth(popupWidth);
		this.setHeight(popupHeight);
		this.setAnimationStyle(animStyle);
		// PopupWindow needs a non-null background drawable before outside touches can dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		// Focus lets key events reach the content view, where MenuKeyListener closes the popup on
		// the menu key.
		this.setFocusable(true);
		this.setContentView(buildContentView(context));
        // Runs after buildContentView, so the container, list and adapter are already set and
        // setNightMode restyles all three.
        this.setNightMode(nightMode);
	}

    private LinearLayout buildContentView(Context context) {

		menuContainer = new LinearLayout(context);
		menuContainer.setBackgroundResource(R.drawable.home_menu_pop_bg);
		menuListView = new ListView(context);
		// A transparent cache colour hint keeps the list transparent while scrolling.
		menuListView.setCacheColorHint(Color.TRANSPARENT);
		menuListView.setDivider(context.getResources().getDrawable(R.color.home_popup_driver));
		// Set again after setDivider, which replaces the divider height with one taken from the
		// drawable.
		menuListView.setDividerHeight(1);


		menuAdapter = new HomeMenuAdapter(this, context);
		menuListView.setAdapter(menuAdapter);
		menuContainer.addView(menuListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		menuListView.setOnItemClickListener(this);


		// Focusable in touch mode so the container can receive the key events MenuKeyListener
		// handles.
		menuContainer.setFocusableInTouchMode(true);
		menuContainer.setOnKeyListener(new MenuKeyListener(this));
		return menuContainer;
	}

	public void showAboveAnchor(View anchor) {
		int left = context.getResources().getDimensionPixelOffset(R.dimen.home_menu_padding_r);
		// The second element from getViewLocation plus the anchor height gives the anchor's bottom
		// edge; for example, 50 plus a height of 48 gives 98.
		int top = ApplicationUtils.getViewLocation(anchor)[1] + anchor.getHeight();

		// With TOP|RIGHT gravity, left is an offset from the right edge; top is lifted 10 pixels,
		// so a top of 98 places the window at 88.
		this.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, left , top - 10);
	}

	public void setItemClickListener(MenuItemSelectedListener l){
		itemClickListener = l;
	}

	public void showBelowAnchor(View anchor) {
		int left = context.getResources().getDimensionPixelOffset(R.dimen.home_menu_padding_r);
		int top = ApplicationUtils.getViewLocation(anchor)[1] + anchor.getHeight();

		// Same placement as showAboveAnchor except that the lift is 1 pixel, so a top of 98
		// becomes 97.
		this.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, left, top - 1);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener registered, a tap neither dismisses the popup nor reports the position.
		if(itemClickListener != null){
			// Dismisses before notifying, so the listener runs with the popup already closed.
			dismiss();
			itemClickListener.onItemSelected(position);
		}
    }

	@Override
    public void setNightMode(Boolean nightMode) {
		this.nightMode = nightMode;
		if(menuContainer != null){
            menuContainer.setBackgroundResource(this.nightMode ? R.color.home_pop_menu_bg_night : R.drawable.home_menu_pop_bg);
		}
		if(menuListView != null){
			menuListView.setDivider(context.getResources().getDrawable(nightMode ? R.color.website_base_line_night : R.color.home_popup_driver));
			menuListView.setDividerHeight(1);
		}
		if(menuAdapter != null){
			menuAdapter.notifyDataSetChanged();
		}
	}
}
