/*
 * Search bar inflated from a layout, with a menu button. After inflation, onFinishInflate finds
 * the child views and routes their clicks to onClick. Taps on the hint, button or icon open the
 * URL entry screen for a result, and the three-dot icon opens a popup menu below its anchor.
 * setNightMode swaps drawables, colors and icon margins and remembers the mode so a popup opened
 * later matches it. setNightMode dereferences the child views, so it must run only after inflation
 * has finished.
 */
package com.dorriren.module.home.websitenav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.browser.urlenter.BrowserUrlEnterActivity;
import com.dorriren.widget.HomeMenuPopup;

public class NavOfSearch extends LinearLayout implements OnClickListener, NightModeAware {
    Context context;
    private LinearLayout searchContainer;
    private TextView hintView;
    /**
     * When false, the hint, button and icon taps do nothing, but the more icon still opens its
     * menu. The change applies from the next tap.
     */
    private boolean searchEnabled = true;
    private TextView searchButton;
    private ImageView searchIcon, moreIcon;
    private LinearLayout moreAnchor;
    /**
     * Neither view is looked up in onFinishInflate. setNightMode recolors each one only while it
     * is non-null.
     */
    private View dividerLine, buttonDivider;
    /**
     * Read by showPopupMenu, so each new popup is built in the theme from the most recent
     * setNightMode call.
     */
    private boolean nightMode;

    private HomeMenuPopup popupMenu;
    /**
     * A new popup is created on every call and replaces the field's earlier reference. The item
     * listener is attached after the popup is shown.
     */
    private void showPopupMenu(View v) {
        popupMenu = new HomeMenuPopup(context, nightMode);
        popupMenu.showBelowAnchor(v);
        popupMenu.setItemClickListener(new SearchMenuListener(this));
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public NavOfSearch(Context context) {
        // Delegates with null attributes, so only inflation-driven setup in onFinishInflate wires
        // the children.
        super(context, null);
        this.context = context;
    }

    public NavOfSearch(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children of the nav_search layout, which has no divider line or button divider.
        searchContainer = (LinearLayout) findViewById(R.id.nav_search_container);
        hintView = (TextView) findViewById(R.id.nav_search_hint);
        searchButton = (TextView) findViewById(R.id.nav_search_button);
        searchIcon = (ImageView) findViewById(R.id.nav_search_icon);
        moreIcon = (ImageView) findViewById(R.id.nav_search_more);
        moreAnchor = (LinearLayout) findViewById(R.id.nav_search_more_anchor);
        // Four children get this listener. moreAnchor gets none, because it only positions the
        // popup.
        hintView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The hosting context must be an Activity or the cast throws. The result returns to that
        // Activity's onActivityResult with request code 100. A disabled search opens nothing.
        if (searchEnabled && (v == hintView || v == searchButton || v == searchIcon)) {
            Intent i = new Intent(getContext(), BrowserUrlEnterActivity.class);
            ((Activity) getContext()).startActivityForResult(i, 100);
        } else if (v == moreIcon) {
            // The popup is anchored to the enclosing moreAnchor layout, not to the tapped icon.
            showPopupMenu(moreAnchor);
        }
    }

    @Override
    public void setNightMode(Boolean nightMode) {
        this.nightMode = nightMode;
        searchIcon.setImageResource(nightMode ? R.drawable.wbs_search_icon_night : R.drawable.wbs_search_icon);
        searchIcon.setBackgroundResource(nightMode ? R.drawable.search_image_bg_night_selector : R.drawable.search_image_bg_selector);

        // New params are built on every call, so returning to day mode drops the night margins.
        // For example, night to day gives WRAP_CONTENT by MATCH_PARENT params with all margins at
        // zero.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (nightMode) {
            imageParams.topMargin = getResources().getDimensionPixelSize(R.dimen.search_input_frame);
            imageParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.search_input_frame);
        }
        searchIcon.setLayoutParams(imageParams);

        moreIcon.setImageResource(nightMode ? R.drawable.search_three_point_night : R.drawable.search_three_point_light);
        moreIcon.setBackgroundResource(nightMode ? R.drawable.search_image_bg_night_selector : R.drawable.search_image_bg_selector);
        // Same as for the search icon, except that night mode also adds a right margin of the same
        // frame size.
        LinearLayout.LayoutParams imageMoreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (nightMode) {
            imageMoreParams.topMargin = getResources().getDimensionPixelSize(R.dimen.search_input_frame);
            imageMoreParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.search_input_frame);
            imageMoreParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.search_input_frame);
        }
        moreIcon.setLayoutParams(imageMoreParams);
        searchContainer.setBackgroundResource(nightMode ? R.drawable.nav_search_night : R.drawable.nav_search_bg);
        hintView.setTextColor(getResources().getColor(nightMode ? R.color.wbs_search_hint_text_color_night : R.color.wbs_search_hint_text_color));
        searchButton.setBackgroundResource(nightMode ? R.drawable.btn_search_bg_night_selector : R.drawable.btn_search_bg_selector);
        searchButton.setTextColor(
                getResources().getColor(nightMode ? R.color.wbs_search_button_text_color_night : R.color.wbs_search_button_text_color));

        if (null != buttonDivider) buttonDivider
                .setBackgroundColor(getResources().getColor(nightMode ? R.color.wbs_search_button_text_color_night : R.color.wbs_search_driver_line));
        if (null != dividerLine) dividerLine
                .setBackgroundColor(getResources().getColor(nightMode ? R.color.website_base_line_night : R.color.wbs_search_driver_line));
    }

}
