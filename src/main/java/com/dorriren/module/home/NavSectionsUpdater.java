/*
 * Posted by applyNavData for the first display. It fills the sites and tools sections from the
 * bean, storing their views in the fragment's fields so that refreshes and setNightMode reuse
 * them, and then records that the first display is done.
 */
package com.dorriren.module.home;

import android.view.View;

import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.module.home.model.NavBean;
import com.dorriren.module.home.websitenav.NavOfCommonTools;
import com.dorriren.module.home.websitenav.NavOfSitesCollection;
import com.dorriren.module.home.websitenav.NavTitleView;

class NavSectionsUpdater implements Runnable {
    final HomeFragment fragment;
    final NavBean bean;

    NavSectionsUpdater(HomeFragment fragment, NavBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void run() {
        // The views are always looked up again, replacing any earlier fields, and the "more"
        // control of each title is hidden.
        fragment.sitesTitle = (NavTitleView) fragment.mainFrame.findViewById(R.id.nav_tag_sites);
        fragment.sitesCollection = (NavOfSitesCollection) fragment.mainFrame.findViewById(R.id.layout_nav_sites_collection);
        fragment.sitesTitle.setMoreVisible(false);
        // A sites bean whose group is null or empty hides the section, the same as a null bean.
        if (bean.sites != null && bean.sites.group != null && bean.sites.group.size() > 0) {
            // sites主页bean不为空，展示主页网址导航
            fragment.sitesTitle.setVisibility(View.VISIBLE);
            fragment.sitesTitle.addTitle(R.drawable.wbs_title_nav_icon, R.string.nav_sites_tag,
                    fragment.isNight);

            if (fragment.sitesCollection != null) {
                fragment.sitesCollection.setVisibility(View.VISIBLE);
                fragment.sitesCollection.bindSites(fragment.activity, bean.sites,
                        fragment.isNight);
            }
        } else {
            // sites主页bean为空，不展示主页网址导航
            fragment.sitesTitle.setVisibility(View.GONE);
            fragment.sitesCollection.setVisibility(View.GONE);
        }

        fragment.toolsTitle = (NavTitleView) fragment.mainFrame.findViewById(R.id.nav_tag_tools);
        fragment.commonTools = (NavOfCommonTools) fragment.mainFrame
                .findViewById(R.id.layout_nav_prediction);
        fragment.toolsTitle.setMoreVisible(false);
        if (bean.commonTools != null) {
            // 预测栏目存在
            fragment.toolsTitle.setVisibility(View.VISIBLE);
            fragment.toolsTitle.addTitle(R.drawable.wbs_title_tools_icon,
                    R.string.nav_tools_tag, fragment.isNight);
            if (fragment.commonTools != null) {
                fragment.commonTools.setVisibility(View.VISIBLE);
                fragment.commonTools.bind(fragment.activity, bean.commonTools, fragment.isNight);
            }
        } else {
            // 预测栏目不存在
            fragment.toolsTitle.setVisibility(View.GONE);
            fragment.commonTools.setVisibility(View.GONE);
        }
        // This runs only after both sections are set, so an exception above leaves the first-open
        // flag unchanged.
        ApplicationUtils.setFirstOpenDefaultDaohang(fragment.activity, false);
    }
}
