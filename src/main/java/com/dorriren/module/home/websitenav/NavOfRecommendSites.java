/*
 * Builds a block with a grid of icon sites on top, a horizontal line, and rows of four recommended
 * text sites below, separated by dashed dividers. buildRecommendSites creates all views and
 * records the cells, lines and dividers in lists that setNightMode restyles. updateRecommendSites
 * either rewrites the existing cells in place or, when the counts don't match, clears everything
 * and calls buildRecommendSites again. Incomplete sites are filled with the app name and fixed
 * values before display, which changes the caller's objects. Grid icons load through ImageLoader
 * into the cells' top drawables.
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
import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.common.lazylist.ImageLoader;
import com.dorriren.module.home.model.NavSite;

import java.util.ArrayList;
import java.util.List;

public class NavOfRecommendSites extends LinearLayout implements NightModeAware {
	private DaoHangActivity activity;
	private Context context;
	/**
	 * Line between the grid and the rows; null until the first build.
	 */
	private NavHorizontalLine divider;

	/**
	 * Four cells per recommended row, empty ones included, in row order.
	 */
	private List<TextView> recommendTextViews = new ArrayList<TextView>();
	/**
	 * Five cells per grid row, empty ones included, indexed to match lifeSites.
	 */
	private List<TextView> lifeTextViews = new ArrayList<TextView>();
	private List<DashedDividerView> dividers = new ArrayList<DashedDividerView>();

	int lifeIconSize;
	private boolean nightMode;
	private List<View> lineViews = new ArrayList<View>();
	/**
	 * Lists from the last full build. The in-place update compares against them but does not
	 * replace them.
	 */
	private List<NavSite> recommendSites;
	private List<NavSite> lifeSites;

	public NavOfRecommendSites(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
		this.lifeIconSize = (int) this.context.getResources().getDimension(R.dimen.website_nav_life_icon);
	}

	/**
	 * Returns a padded vertical layout with one five-cell row per partition. Every cell is
	 * appended to allTextViews, whether or not a site fills it.
	 */
	protected View buildSiteGrid(List<NavSite> sites, final List<TextView> allTextViews, int itemPerRow, String type) {
		LinearLayout result = new LinearLayout(context);
		// The top padding is 10 dp converted to pixels, for example 20 at density 2; the side and
		// bottom padding are raw pixels.
		result.setPadding(5, (int) (10 * context.getResources().getDisplayMetrics().density), 5, 5);
		result.setOrientation(VERTICAL);
		// Empty input still returns the padded, empty layout.
		if (sites == null || sites.size() <= 0)
			return result;
		List<List<NavSite>> partitions = NavConfig.partitionSites(sites, itemPerRow);
		if (partitions == null || partitions.size() <= 0)
			return result;

		LinearLayout lifeLayout;
		ArrayList<View> siteViews = new ArrayList<View>();

		for (int partition = 0; partition < partitions.size(); partition++) {
			List<NavSite> pageSites = partitions.get(partition);
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			lifeLayout = (LinearLayout) layoutInflater.inflate(R.layout.nav_life_search, null);

			TextView tv1 = (TextView) lifeLayout.findViewById(R.id.layout_life_s_item0);
			TextView tv2 = (TextView) lifeLayout.findViewById(R.id.layout_life_s_item1);
			TextView tv3 = (TextView) lifeLayout.findViewById(R.id.layout_life_s_item2);
			TextView tv4 = (TextView) lifeLayout.findViewById(R.id.layout_life_s_item3);
			TextView tv5 = (TextView) lifeLayout.findViewById(R.id.layout_life_s_item4);
			allTextViews.add(tv1);
			allTextViews.add(tv2);
			allTextViews.add(tv3);
			allTextViews.add(tv4);
			allTextViews.add(tv5);

			result.addView(lifeLayout);
			// siteViews is reused for each row and only maps an index to its cell.
			siteViews.clear();
			siteViews.add(tv1);
			siteViews.add(tv2);
			siteViews.add(tv3);
			siteViews.add(tv4);
			siteViews.add(tv5);
			// Only itemPerRow cells per row are filled, so a value under 5 leaves the last cells
			// blank.
			for (int index = 0, size = Math.min(pageSites.size(), itemPerRow); index < size; index++) {
				NavSite site = pageSites.get(index);
				if (site == null) {
					continue;
				}
				// A site missing its title, URL or id is overwritten in place with the app name, a
				// fixed URL, an empty icon and id 1. The empty icon then skips the image load.
				if (TextUtils.isEmpty(site.t) || TextUtils.isEmpty(site.u) || TextUtils.isEmpty(site.id)) {
					site.t = context.getString(R.string.app_name);
					site.u = "http://.com";
					site.icon = "";
					site.id = "1";
				}
				TextView siteTextView;
				siteTextView = (TextView) siteViews.get(index);
				if (activity != null) {
					siteTextView.setOnClickListener(activity.mWebsiteClickListener);
				}
				siteTextView.setText(site.t);

				// The earth drawable is the icon until ImageLoader sets another, and it stays when
				// the site has no icon path.
				siteTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_earth, 0, 0);
				siteTextView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.wbs_recommentpic_text_padding));

				if (!TextUtils.isEmpty(site.icon)) {
					// The icon path is appended to a fixed prefix.
					String urlStr = "http://.com" + site.icon;
					ImageLoader.getInstance().displayWithFallback("navsite", urlStr, siteTextView, false, new RecommendIconListener(this));
				}
				siteTextView.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
				siteTextView.setTextColor(context.getResources().getColor(nightMode ? R.color.wbs_recommend_text_color_night : R.color.wbs_recommendpic_text_color));
				siteTextView.setTag(site);
				siteTextView.setTag(R.id.website_nav_url, site.u);
				siteTextView.setTag(R.id.website_nav_title, site.t);
				siteTextView.setTag(R.id.website_nav_wid, site.id);
				// A non-null type replaces the id under the wid key; buildRecommendSites passes
				// null.
				if (type != null) {
					siteTextView.setTag(R.id.website_nav_wid, type);
				}
			}
		}

		return result;
	}

	/**
	 * Stores the activity and theme first, so a null list returns with the views unchanged but
	 * those fields updated.
	 */
	public void updateRecommendSites(DaoHangActivity activity, List<NavSite> lifeSites, List<NavSite> sites,
			boolean nightMode) {
		this.activity = activity;
		this.nightMode = nightMode;
		if (sites == null || lifeSites == null) {
			return;
		}
		// Rebuilds when there was no build yet, a list length changed, or a cell count differs
		// from the stored site count. Cells come in whole rows: if 8 sites form two rows, 8 cells
		// allow the in-place path, while 6 sites in two rows give 8 cells and force a rebuild on
		// every call.
		if (recommendSites == null || this.lifeSites == null || recommendTextViews == null || lifeTextViews == null
				|| (sites.size() != recommendSites.size()) || (lifeSites.size() != this.lifeSites.size())
				|| (recommendTextViews.size() != recommendSites.size())
				|| (lifeTextViews.size() != this.lifeSites.size())) {
			removeAllViews();
			// The removed cells, lines and dividers go too, so the size checks see only the rebuild.
			recommendTextViews.clear();
			lifeTextViews.clear();
			lineViews.clear();
			dividers.clear();
			buildRecommendSites(activity, lifeSites, sites, nightMode);
			return;
		}
		// In-place path: cells are matched to sites by index, and an incomplete site leaves its
		// cell showing the old content.
		for (int i = 0; i < sites.size(); i++) {
			NavSite site = sites.get(i);
			if (site == null || TextUtils.isEmpty(site.u) || TextUtils.isEmpty(site.t)
					|| TextUtils.isEmpty(site.id)) {
				continue;
			}
			recommendTextViews.get(i).setText(sites.get(i).t);
			recommendTextViews.get(i).setTag(sites.get(i));
			recommendTextViews.get(i).setTag(R.id.website_nav_url, sites.get(i).u);
			recommendTextViews.get(i).setTag(R.id.website_nav_title, sites.get(i).t);
			recommendTextViews.get(i).setTag(R.id.website_nav_wid, sites.get(i).id);
		}
		for (int i = 0; i < lifeSites.size(); i++) {
			NavSite site = lifeSites.get(i);
			if (site == null || TextUtils.isEmpty(site.u) || TextUtils.isEmpty(site.t)
					|| TextUtils.isEmpty(site.id) || TextUtils.isEmpty(site.icon)) {
				continue;
			}
			// A grid cell is rewritten only when its icon path differs from the stored site at
			// that index, so a title or URL change with the same icon is not shown.
			if (!site.icon.equals(this.lifeSites.get(i).icon)) {
				TextView lifeTv = lifeTextViews.get(i);
				lifeTv.setText(site.t);
				// The default icon is put back before the new one loads.
				lifeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_earth, 0, 0);
				lifeTv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(
						R.dimen.wbs_recommentpic_text_padding));
				String urlStr = "http://.com" + site.icon;
				ImageLoader.getInstance().displayWithFallback("navsite", urlStr, lifeTextViews.get(i), false, new RecommendDefaultIconListener(
						this));
				lifeTv.setTag(site);
				lifeTv.setTag(R.id.website_nav_url, site.u);
				lifeTv.setTag(R.id.website_nav_title, site.t);
				lifeTv.setTag(R.id.website_nav_wid, site.id);
			}
		}
	}

	/**
	 * Appends the grid, line and rows after any existing children, so callers clear the view and
	 * lists first, as updateRecommendSites does.
	 */
	@SuppressLint("ResourceAsColor")
	public void buildRecommendSites(DaoHangActivity activity, List<NavSite> lifeSites, List<NavSite> sites,
			boolean nightMode) {
		this.activity = activity;
		this.nightMode = nightMode;
		recommendSites = sites;
		this.lifeSites = lifeSites;
		
		LinearLayout gridView = new LinearLayout(activity);
		gridView.setOrientation(VERTICAL);
		LinearLayout listView = new LinearLayout(activity);
		listView.setOrientation(VERTICAL);
		// The grid fills five cells per row and sets no type.
		gridView.addView(buildSiteGrid(lifeSites, lifeTextViews, 5, null));
		List<List<NavSite>> partitions = NavConfig.partitionSites(sites, 4);
		if (partitions != null && partitions.size() > 0) {
			int partition;
			int partitionCount = partitions.size();
			ArrayList<View> siteViews = new ArrayList<View>();
			for (partition = 0; partition < partitionCount; partition++) {
				List<NavSite> pageSites = partitions.get(partition);

				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.nav_recommend_sites, null);

				TextView tv1 = (TextView) view.findViewById(R.id.layout_hot_item0);
				TextView tv2 = (TextView) view.findViewById(R.id.layout_hot_item1);
				TextView tv3 = (TextView) view.findViewById(R.id.layout_hot_item2);
				TextView tv4 = (TextView) view.findViewById(R.id.layout_hot_item3);
				View tv1_vline = view.findViewById(R.id.line1);
				View tv2_vline = view.findViewById(R.id.line2);
				View tv3_vline = view.findViewById(R.id.line3);
				lineViews.add(tv1_vline);
				lineViews.add(tv2_vline);
				lineViews.add(tv3_vline);
				tv1_vline.setBackgroundColor(getResources().getColor(
						nightMode ? R.color.website_base_line_night : R.color.website_base_line));
				tv2_vline.setBackgroundColor(getResources().getColor(
						nightMode ? R.color.website_base_line_night : R.color.website_base_line));
				tv3_vline.setBackgroundColor(getResources().getColor(
						nightMode ? R.color.website_base_line_night : R.color.website_base_line));
				recommendTextViews.add(tv1);
				recommendTextViews.add(tv2);
				recommendTextViews.add(tv3);
				recommendTextViews.add(tv4);
				listView.addView(view);

				// Dividers go only between rows, not after the last.
				if (partition != (partitionCount - 1)) {
					DashedDividerView divider = new DashedDividerView(this.activity, nightMode);
					listView.addView(divider);
					dividers.add(divider);
				}

				siteViews.clear();
				siteViews.add(tv1);
				siteViews.add(tv2);
				siteViews.add(tv3);
				siteViews.add(tv4);
				// An empty row keeps its inflated cells and divider; only the filling is skipped.
				if (pageSites == null || pageSites.size() <= 0) {
					continue;
				}

				for (int index = 0, size = Math.min(pageSites.size(), 4); index < size; index++) {
					View siteTextView = siteViews.get(index);
					NavSite site = pageSites.get(index);
					if (site == null) {
						continue;
					}
					// Same fallback as in the grid, except the icon field is left as it was.
					if (TextUtils.isEmpty(site.t) || TextUtils.isEmpty(site.u) || TextUtils.isEmpty(site.id)) {
						site.t = context.getString(R.string.app_name);
						site.u = "http://.com";

						site.id = "1";
					}
					((TextView) siteTextView).setText(site.t);
					siteTextView.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg
							: R.drawable.website_title_bg);
					((TextView) siteTextView).setTextColor(getResources().getColor(
							nightMode ? R.color.wbs_recommend_text_color_night : R.color.wbs_recommend_text_color));
					siteTextView.setTag(site);
					siteTextView.setTag(R.id.website_nav_url, site.u);
					siteTextView.setTag(R.id.website_nav_title, site.t);
					siteTextView.setTag(R.id.website_nav_wid, site.id);
					if (this.activity != null) {
						siteTextView.setOnClickListener(this.activity.mWebsiteClickListener);
					}

				}

			}
		}
		// A new line is created on each build and replaces the field; the grid, line and rows are
		// then added in that order.
		this.divider = new NavHorizontalLine(activity);
		this.divider.setBackgroundColor(getResources().getColor(
				nightMode ? R.color.website_base_line_night : R.color.website_base_line));
		addView(gridView);
		addView(divider);
		addView(listView);
		setNightMode(nightMode);
	}

	/**
	 * Applies the theme to everything tracked but does not store the flag, so cells built later
	 * use the flag from the last update or build. Grid cells get the title background and
	 * recommend text colour here, replacing the item background and picture text colour set in
	 * buildSiteGrid.
	 */
	@Override
	public void setNightMode(Boolean nightMode) {

		this.setBackgroundResource(nightMode ? R.drawable.wbs_item_background_night
				: R.drawable.wbs_content_noline_bg);

		if (dividers != null) {
			for (int i = 0; i < dividers.size(); i++) {
				dividers.get(i).setNightMode(nightMode);
			}
		}
		for (TextView tv : recommendTextViews) {
			tv.setTextColor(getResources().getColor(
					nightMode ? R.color.wbs_recommend_text_color_night : R.color.wbs_recommend_text_color));
			tv.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg : R.drawable.website_title_bg);
		}
		for (TextView tv : lifeTextViews) {
			tv.setTextColor(getResources().getColor(
					nightMode ? R.color.wbs_recommend_text_color_night : R.color.wbs_recommend_text_color));
			tv.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg : R.drawable.website_title_bg);
		}

		for (View view : lineViews) {
			view.setBackgroundColor(getResources().getColor(
					nightMode ? R.color.website_base_line_night : R.color.website_base_line));
		}
		if (divider != null) {
			divider.setNightMode(nightMode);
		}
	}

}
