package com.dorriren.module.home.websitenav;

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
import com.dorriren.module.home.model.CategorySites;
import com.dorriren.module.home.model.CollectionSites;
import com.dorriren.module.home.model.NavSite;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a categorized grid of website links. Only bindSites fills it, and it always rebuilds from
 * scratch. For each category group with sites, bindSites adds a second-level title, a dashed
 * divider, and then one inflated row of five text cells per non-empty sub-list. The first cell of
 * a row is styled as a title and the rest as links. Every created cell, line and divider is
 * recorded in the member lists so that setNightMode, which bindSites calls last, can recolor them
 * later. The activity and context fields are inherited from the base layout.
 */
public class NavOfSitesCollection extends BaseNavLinearLayout implements NightModeAware {

    public NavOfSitesCollection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * First cell of each built row, across all rows.
     */
    private List<TextView> titleViews = new ArrayList<TextView>();
    /**
     * Cells one to four of each built row, across all rows.
     */
    private List<TextView> siteViews = new ArrayList<TextView>();
    private List<View> dividerLines = new ArrayList<View>();
    /**
     * Cleared at the start of each row, so after bindSites it holds only the five cells of the
     * last row built. It is not cleared when no row is built, so it then keeps the previous
     * binding's last row.
     */
    private ArrayList<View> itemViews = new ArrayList<View>();
    private List<NavSecondTitleView> secondTitleViews = new ArrayList<NavSecondTitleView>();
    private List<DashedDividerView> dividers = new ArrayList<DashedDividerView>();

    /**
     * Removes every child and clears the per-binding lists before rebuilding. A null activity
     * still builds the rows, but the cells get no click listener.
     */
    public void bindSites(DaoHangActivity activity, CollectionSites sites, boolean nightMode) {
        this.activity = activity;

        removeAllViews();
        // The lists hold only the views of this rebuild, for setNightMode.
        titleViews.clear();
        siteViews.clear();
        dividerLines.clear();
        secondTitleViews.clear();
        dividers.clear();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(nightMode ? R.drawable.wbs_item_background_night : R.drawable.wbs_content_noline_bg);
        // A null sites, or a null or empty group, leaves an empty container with only its
        // background.
        if (sites != null && sites.group != null && sites.group.size() > 0) {
            // 循环子标题分类
            for (CategorySites obj : sites.group) {
                // A category whose site list is null or empty is skipped entirely, including its
                // title and divider.
                if (obj.site != null && obj.site.size() > 0) {

                    // The false argument builds the title without a "more" button.
                    NavSecondTitleView titleView = new NavSecondTitleView(context, nightMode, false);// 子标题分类
                    if (obj.cname != null) {
                        titleView.setTitle(obj.cname);
                    }
                    addView(titleView);
                    secondTitleViews.add(titleView);
                    DashedDividerView divider = new DashedDividerView(context, nightMode);
                    addView(divider);
                    dividers.add(divider);

                    // 此处循环标题下的数据
                    for (int index = 0; index < obj.site.size(); index++) {
                        List<NavSite> subSite = obj.site.get(index);
                        if (subSite != null && subSite.size() > 0) {
                            View itemLayout = LayoutInflater.from(context).inflate(R.layout.nav_sites_collection, null);// 栏目标题和网址
                            View item0 = itemLayout.findViewById(R.id.layout_c_item0);
                            View item1 = itemLayout.findViewById(R.id.layout_c_item1);
                            View item2 = itemLayout.findViewById(R.id.layout_c_item2);
                            View item3 = itemLayout.findViewById(R.id.layout_c_item3);
                            View item4 = itemLayout.findViewById(R.id.layout_c_item4);
                            View vline1 = itemLayout.findViewById(R.id.layout_c_vline1);
                            View vline2 = itemLayout.findViewById(R.id.layout_c_vline2);
                            View vline3 = itemLayout.findViewById(R.id.layout_c_vline3);
                            View vline4 = itemLayout.findViewById(R.id.layout_c_vline4);
                            LinearLayout layout = (LinearLayout) itemLayout.findViewById(R.id.layout_site);
                            // This dashed divider goes inside the row's layout_site container, not
                            // into this view, and is registered for night-mode recoloring.
                            DashedDividerView divider1 = new DashedDividerView(context, nightMode);
                            layout.addView(divider1);

                            dividers.add(divider1);

                            dividerLines.add(vline1);
                            dividerLines.add(vline2);
                            dividerLines.add(vline3);
                            dividerLines.add(vline4);

                            addView(itemLayout);

                            itemViews.clear();
                            itemViews.add(item0);
                            itemViews.add(item1);
                            itemViews.add(item2);
                            itemViews.add(item3);
                            itemViews.add(item4);

                            // All five cells are registered for recoloring even when the row has
                            // fewer sites. The unfilled cells stay blank and get no tag or
                            // listener.
                            titleViews.add((TextView) item0);

                            siteViews.add((TextView) item1);
                            siteViews.add((TextView) item2);
                            siteViews.add((TextView) item3);
                            siteViews.add((TextView) item4);

                            // At most five sites fill a row. For example, a row of 7 sites fills
                            // cells 0-4 and drops sites 5 and 6, while a row of 3 fills cells 0-2
                            // and leaves cells 3 and 4 empty.
                            int size = Math.min(subSite.size(), 5);
                            for (int i = 0; i < size; i++) {
                                NavSite site = subSite.get(i);
                                TextView tView = (TextView) itemViews.get(i);
                                // A null entry leaves its cell blank and unclickable.
                                if (null != site) {
                                    // If any one of url, title or id is empty, all three are
                                    // replaced with fallback values. This writes into the NavSite
                                    // model object itself, so the change outlives this view.
                                    if (TextUtils.isEmpty(site.u) || TextUtils.isEmpty(site.t) || TextUtils.isEmpty(site.id)) {
                                        site.t = context.getString(R.string.app_name);
                                        site.u = "http://.com";
                                        site.id = "1";
                                    }
                                    if (null != activity) tView.setOnClickListener(activity.mWebsiteClickListener);
                                    // Both branches set the same text; only the color differs,
                                    // with the first cell taking the title color.
                                    if (i == 0) {
                                        tView.setText(site.t);
                                        tView.setTextColor(context.getResources().getColor(R.color.wbs_site_title_color));
                                    } else {
                                        tView.setText(site.t);
                                        tView.setTextColor(context.getResources().getColor(R.color.wbs_default_text_color));
                                    }
                                    // The site object plus keyed url, title and id tags let a
                                    // click handler recover the site from the tapped view.
                                    tView.setTag(site);
                                    tView.setTag(R.id.website_nav_url, site.u);
                                    tView.setTag(R.id.website_nav_title, site.t);
                                    tView.setTag(R.id.website_nav_wid, site.id);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs after the loop, so its colors override those set per cell. For example, in day mode
        // the link cells end with wbs_default_text, not wbs_default_text_color.
        setNightMode(nightMode);
    }

    /**
     * Only the views recorded by the last bindSites are recolored. Calling this before any binding
     * changes just the background.
     */
    @Override
    public void setNightMode(Boolean nightMode) {
        setBackgroundResource(nightMode ? R.drawable.wbs_item_background_night : R.drawable.wbs_content_noline_bg);
        for (View v : dividerLines) {
            v.setBackgroundColor(context.getResources().getColor(nightMode ? R.color.website_base_line_night : R.color.website_base_line));
        }
        // Covers only the last built row's cells. The cells of the other rows get their
        // backgrounds from the titleViews and siteViews loops below.
        for (View v : itemViews) {
            v.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
        }
        // 循环标题设置间距线
        if (null != dividers && dividers.size() > 0) {
            for (DashedDividerView divider : dividers) {
                divider.setNightMode(nightMode);
            }
        }
        // 设置标题和文本
        if (null != titleViews && titleViews.size() > 0) {
            for (TextView text : titleViews) {
                text.setTextColor(getResources().getColor(nightMode ? R.color.wbs_site_title_ngiht_color : R.color.wbs_site_title_color));
                text.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
            }
        }
        if (null != siteViews && siteViews.size() > 0) {
            for (TextView text : siteViews) {
                text.setTextColor(getResources().getColor(nightMode ? R.color.wbs_title_night_color : R.color.wbs_default_text));
                text.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
            }
        }
    }
}
