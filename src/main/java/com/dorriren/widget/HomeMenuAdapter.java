/*
 * Supplies the rows of the home popup menu list. Titles come from a string array resource, and
 * icons come from two parallel drawable tables, one for day and one for night. Each getView call
 * builds a fresh row: a LinearLayout wrapping a RedTipTextView with day defaults. styleItem then
 * restyles that row from the owning HomeMenuPopup's nightMode flag. Because the popup calls
 * notifyDataSetChanged after changing that flag, the rows are rebuilt and take on the new theme.
 */
package com.dorriren.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.R;

class HomeMenuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
    private String[] titles;
	/**
	 * Indexed by list position, so it must be in the same order as the title array and hold at
	 * least as many entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int[] iconDayIds ={
		R.drawable.shoucang_history,
		R.drawable.download_selector_popwindow,
        R.drawable.message_selector,
        R.drawable.system_setting,
        R.drawable.exit_selector,
    };

	/**
	 * Night counterpart of iconDayIds, indexed by the same positions, so both tables must keep the
	 * same order.
	 */
	private int[] iconNightIds = {
		R.drawable.homepop_shoucang_history_night,
		R.drawable.homepop_download_night,
		R.drawable.homepop_message_night,
		R.drawable.homepop_system_night,
        R.drawable.homepop_exit_night,
	};
    /**
     * Owning popup; only its nightMode field is read here, each time a row is styled.
     */
    final HomeMenuPopup menu;
	
	public HomeMenuAdapter(HomeMenuPopup menu, Context context) {
		super();
        this.menu = menu;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
        titles = context.getResources().getStringArray(R.array.home_menu_array);
	}

    public String getTitle(int pos) {
        return titles[pos];
	}
	/**
	 * Chooses text colour, left icon and row background from menu.nightMode; for example, with
	 * nightMode true, position 2 gets iconNightIds[2] and the night list item selector.
	 */
	public void styleItem(LinearLayout item, TextView tv, int pos){
        tv.setTextColor(context.getResources().getColor(menu.nightMode?R.color.home_pop_menu_txt_night:R.color.home_popup_txt_color));
        tv.setCompoundDrawablesWithIntrinsicBounds(
                context.getResources().getDrawable(menu.nightMode ? iconNightIds[pos] : iconDayIds[pos]), null,
                null, null);
        item.setBackgroundResource(menu.nightMode ? R.drawable.base_list_item_night_selector : R.drawable.base_list_item_selector);
	}

	@Override
	public int getCount() {
        return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return getTitle(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Resources r = context.getResources();
		final int itemHeight = (int) r.getDimension(R.dimen.home_menu_item_height);
		final int itemPaddingLeft = (int) r.getDimension(R.dimen.home_menu_item_padding_left);
		final int itemPaddingRight = (int) r.getDimension(R.dimen.tip_dot_size);
		int itemMarginRight = (int) r.getDimension(R.dimen.home_menu_item_margin_right);
		int drawablePadding = (int) r.getDimension(R.dimen.home_menu_drawablePadding);
		AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,itemHeight);

		//Text
		TextView itemTxt = new RedTipTextView(context);
		itemTxt.setGravity(Gravity.CENTER_VERTICAL);
		// The day colour, icon and background set below are only defaults; styleItem at the end
		// overrides all three for the current mode.
		itemTxt.setTextColor(r.getColor(R.color.home_popup_txt_color));
		itemTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.textsize_14));
		itemTxt.setPadding(itemPaddingLeft,0,itemPaddingRight,0);
		itemTxt.setText(getTitle(pos));
		itemTxt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(iconDayIds[pos]), null, null, null);
		itemTxt.setCompoundDrawablePadding(drawablePadding);
		itemTxt.setSingleLine();
		LinearLayout.LayoutParams imgItemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgItemLayoutParams.rightMargin = itemMarginRight;
		imgItemLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		//Item home menu
		LinearLayout item = new LinearLayout(context);
		item.addView(itemTxt,imgItemLayoutParams);
		item.setBackgroundResource(R.drawable.base_list_item_selector);
		item.setLayoutParams(itemLayoutParams);

		// Must run after the defaults above, so the night-mode choice is the one that sticks.
		styleItem(item, itemTxt, pos);
		return item;
	}
}
