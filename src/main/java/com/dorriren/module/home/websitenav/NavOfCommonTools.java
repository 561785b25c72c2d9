/*
 * Builds the common tools section from a CommonTools bean as a grid of tool buttons, a divider
 * line and a more-tools entry, then applies night-mode styling. bind sets the activity first,
 * because the base class reads it for click listeners and the divider and more entry use it as
 * their Context. The rows created by the base class are collected in itemViews, and setNightMode
 * later restyles them along with the divider and the more entry. setNightMode can be called again
 * at any time to switch modes.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.DaoHangActivity;
import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.module.home.model.Advertisement;
import com.dorriren.module.home.model.CommonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用工具
 * （网址导航）
 */
public class NavOfCommonTools extends BaseNavLinearLayout implements NightModeAware {
    private View toolsView;
    private NavHorizontalLine dividerLine;
    private NavAdvertisementView moreView;

    /**
     * Rows returned through createSiteGroupView; they are cleared and refilled on each bind, so
     * setNightMode touches only the current rows.
     */
    private List<View> itemViews;
    /**
     * Both lists start empty here; setNightMode restyles whatever they hold.
     */
    private List<TextView> siteButtonList;
    private List<NavSecondTitleView> titleViewList;

    public NavOfCommonTools(Context context, AttributeSet attrs) {

        super(context, attrs);
        titleViewList = new ArrayList<NavSecondTitleView>();
        siteButtonList = new ArrayList<TextView>();
        itemViews = new ArrayList<View>();
    }

    public void bind(DaoHangActivity activity, CommonTools commonTools, boolean isNightMode) {
        this.activity = activity;
        // Clears earlier views and their rows so repeated binds do not stack the same section twice.
        this.removeAllViews();
        itemViews.clear();
        this.setOrientation(LinearLayout.VERTICAL);
        if (commonTools != null && commonTools.tools != null && commonTools.tools.size() > 0) {

            // Five buttons per row, and each button's wid tag becomes the fixed string passed here
            // instead of the site's own id.
            toolsView = createSiteGroupView(commonTools.tools, itemViews, isNightMode, 5, "xingzuopic");
            if (toolsView != null) {
                addView(toolsView);
            }

        }
        // The divider and the more entry are added even when tools is null or empty.
        dividerLine = new NavHorizontalLine(this.activity); //分割线
        // Day color set here; the setNightMode call at the end overrides it when night mode is on.
        dividerLine.setBackgroundColor(getResources().getColor(R.color.website_base_line));
        addView(dividerLine);

        Advertisement advertisement = new Advertisement();
        advertisement.t = "更多工具";
        // u takes commonTools.more, or null when commonTools itself is null; t is always the fixed
        // label.
        advertisement.u = commonTools != null ? commonTools.more : null;
        moreView = new NavAdvertisementView(this.context, this.activity, advertisement);
        addView(moreView.getView());
        // Runs last so that every view just created picks up the current mode.
        setNightMode(isNightMode);
    }

    @Override
    public void setNightMode(Boolean isNightMode) {
        this.setBackgroundResource(isNightMode ? R.drawable.wbs_item_background_night : R.drawable.wbs_content_noline_bg);
        if (titleViewList != null) {
            for (NavSecondTitleView navSecondTitleView : titleViewList) {
                navSecondTitleView.setNightMode(isNightMode);
            }
        }

        if (siteButtonList != null && siteButtonList.size() > 0) {
            for (TextView textView : siteButtonList) {
                textView.setTextColor(
                    getResources().getColor(isNightMode ? R.color.wbs_default_site_night_color : R.color.wbs_default_text_color));
                textView.setBackgroundResource(isNightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
            }
        }

        // Each row is searched by its five slot ids. A slot removed from its row is not found and
        // is skipped, as happens in rows built with count 4.
        if (itemViews != null && itemViews.size() > 0) {
            for (View itemView : itemViews) {
                TextView item0 = (TextView) itemView.findViewById(R.id.layout_life_s_item0);
                TextView item1 = (TextView) itemView.findViewById(R.id.layout_life_s_item1);
                TextView item2 = (TextView) itemView.findViewById(R.id.layout_life_s_item2);
                TextView item3 = (TextView) itemView.findViewById(R.id.layout_life_s_item3);
                TextView item4 = (TextView) itemView.findViewById(R.id.layout_life_s_item4);
                if (item0 != null) {
                    item0.setBackgroundResource(isNightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                    // Same night color that createSiteGroupView applies at build time, so a
                    // rebuilt row and a restyled row match.
                    item0.setTextColor(
                    getResources().getColor(isNightMode ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
                }
                if (item1 != null) {
                    item1.setBackgroundResource(isNightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                    item1.setTextColor(
                    getResources().getColor(isNightMode ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
                }
                if (item2 != null) {
                    item2.setBackgroundResource(isNightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                    item2.setTextColor(
                    getResources().getColor(isNightMode ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
                }
                if (item3 != null) {
                    item3.setBackgroundResource(isNightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                    item3.setTextColor(
                        getResources().getColor(isNightMode ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
                }
                if (item4 != null) {
                    item4.setBackgroundResource(isNightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                    item4.setTextColor(
                            getResources().getColor(isNightMode ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
                }
            }
        }

        if (dividerLine != null) {
            dividerLine.setBackgroundColor(getResources().getColor(
                    isNightMode ? R.color.website_base_line_night : R.color.website_base_line));
        }

        // The more entry applies its own night styling.
        if(moreView != null){
            moreView.setNightMode(isNightMode);
        }

    }
}
