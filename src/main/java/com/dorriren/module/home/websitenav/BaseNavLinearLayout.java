/*
 * Base LinearLayout for navigation sections that turns nested NavSite lists into a vertical group
 * of inflated button rows. Subclasses set the protected activity field before building, so that
 * each button gets the activity's website click listener. createSiteGroupView fills the first
 * count slots of each row and repairs incomplete entries to the home page. It starts an
 * ImageLoader request for any site icon and stores the site, its url, title and id as view tags.
 * Each row it creates is also handed back through rowViews, so that a subclass can restyle the
 * rows later.
 */
package com.dorriren.module.home.websitenav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.DaoHangActivity;
import com.dorriren.R;
import com.dorriren.common.lazylist.ImageLoader;
import com.dorriren.module.home.model.NavSite;

import java.util.ArrayList;
import java.util.List;

public class BaseNavLinearLayout extends LinearLayout {
	protected Context context;
	/**
	 * Pixel padding read once from wbs_nav_group_item_padding in the constructor.
	 */
	protected int itemPadding;
	/**
	 * Set by subclasses before createSiteGroupView runs; while it is null, buttons are built
	 * without a click listener.
	 */
	protected DaoHangActivity activity;

	public BaseNavLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		itemPadding = (int) getResources().getDimension(R.dimen.wbs_nav_group_item_padding);
	}

	/**
	 * Builds one group from rows of sites. Each non-empty row inflates nav_life_search, is added
	 * to rowViews and to the group, and gets up to count buttons. Null, empty or all-empty input
	 * returns an empty padded group, never null.
	 */
	@SuppressLint("ResourceAsColor")
	protected View createSiteGroupView(List<List<NavSite>> sites, List<View> rowViews, boolean isNightMode, int count, String wid) {
		LinearLayout groupView = new LinearLayout(context);
		groupView.setPadding(5, 5, 5, 5);
		groupView.setOrientation(VERTICAL);

		if (sites != null && sites.size() > 0) {
			int iconSize = (int) context.getResources().getDimension(R.dimen.website_nav_life_icon);
			if (sites != null && sites.size() > 0) {
				List<View> itemButtons = new ArrayList<View>();
				for (int i = 0; i < sites.size(); i++) {
					List<NavSite> rowSite = sites.get(i);
					if (rowSite != null && rowSite.size() > 0) {
						LinearLayout rowView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nav_life_search, null);
						rowViews.add(rowView);
						View item0 = rowView.findViewById(R.id.layout_life_s_item0);
						View item1 = rowView.findViewById(R.id.layout_life_s_item1);
						View item2 = rowView.findViewById(R.id.layout_life_s_item2);
						View item3 = rowView.findViewById(R.id.layout_life_s_item3);
						View item4 = rowView.findViewById(R.id.layout_life_s_item4);
						// With count 4 the fifth slot is taken out of the row so that four buttons
						// share it; any other count keeps all five slots.
						if (count == 4) {
							rowView.removeView(item4);
						}
						
						groupView.addView(rowView);

						// The list is reused for every row, and clearing it keeps indices 0 to 4
						// mapped to this row's slots. item4 stays in the list even after it is
						// removed, but with count 4 the loop never reaches index 4.
						itemButtons.clear();
						itemButtons.add(item0);
						itemButtons.add(item1);
						itemButtons.add(item2);
						itemButtons.add(item3);
						itemButtons.add(item4);

						// Example: a row of 7 sites with count 5 fills slots 0 to 4 and drops the
						// last two; a row of 3 leaves slots 3 and 4 as the layout defines them.
						int maxSiteCount = Math.min(rowSite.size(), count);
						for (int j = 0; j < maxSiteCount; j++) {
							NavSite site = rowSite.get(j);
							TextView button = (TextView) itemButtons.get(j);
							if (site != null) {
								// incomplete entries fall back to the home page
								if (TextUtils.isEmpty(site.u) || TextUtils.isEmpty(site.t) || TextUtils.isEmpty(site.id)) {
									// The NavSite itself is changed, so the fallback values stay
									// in the caller's data after this call.
									site.u = context.getString(R.string.homepage_base);
									site.t = context.getString(R.string.app_name);
									site.icon = "";
									site.id = "1";
								}
								if (activity != null) {
									button.setOnClickListener(activity.mWebsiteClickListener);
								}
								button.setText(site.t);
								// Every button starts with the default earth icon;
								// NavIconLoadCallback receives the icon size and the button for
								// the loaded icon.
								button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_earth, 0, 0);
								button.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.wbs_recommentpic_text_padding));

								if (!TextUtils.isEmpty(site.icon)) {
									// site.icon is appended to a fixed prefix to form the URL that
									// is loaded.
									String iconUrl = "http://.com" + site.icon;
									ImageLoader.getInstance().displayWithFallback("navsite", iconUrl, button, false, new NavIconLoadCallback(this, iconSize, button));
								}
								button.setTextColor(getResources().getColor(isNightMode ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
								// The whole site goes in the default tag, and url, title and id go
								// under separate keys.
								button.setTag(site);
								button.setTag(R.id.website_nav_url, site.u);
								button.setTag(R.id.website_nav_title, site.t);
								button.setTag(R.id.website_nav_wid, site.id);
								// A non-null wid replaces the id tag, so every button in the group
								// reports the same wid.
								if(wid != null) {
									button.setTag(R.id.website_nav_wid, wid);
								}
							}
						}
					}
				}
			}
		}
		return groupView;
	}

}
