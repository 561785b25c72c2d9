/*
 * Builds the home navigation page from a NavBean and the user's most-visited sites.
 * onActivityCreated starts a NavLoadThread, which fills navData and the most-visited list off the
 * main thread. It then messages NavMessageHandler, which calls applyNavData on the main thread.
 * For code 0, applyNavData draws the recommended and most-visited sections and posts a
 * NavSectionsUpdater for the sites and tools sections; other codes update all three sections in
 * place, finding views lazily. onCreateView must run first, because it sets rootView, activity and
 * handler, which the later steps read.
 */
package com.dorriren.module.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorriren.BaseFragment;
import com.dorriren.DaoHangActivity;
import com.dorriren.DaohangApplication;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.module.home.model.NavBean;
import com.dorriren.module.home.model.NavSite;
import com.dorriren.module.home.websitenav.NavOfCommonTools;
import com.dorriren.module.home.websitenav.NavOfMostVisitView;
import com.dorriren.module.home.websitenav.NavOfRecommendSites;
import com.dorriren.module.home.websitenav.NavOfSitesCollection;
import com.dorriren.module.home.websitenav.NavTitleView;
import com.dorriren.module.home.websitenav.WebNavPrefs;
import com.dorriren.syncbookmark.BookmarkDao;

import java.util.List;

public class HomeFragment extends BaseFragment {

    public static HomeFragment instance = null;

    private View rootView;
    protected FrameLayout mainFrame;
    public ScrollView scrollView;
    protected NavTitleView mostVisitTitle, recommendTitle, extraTitle, sitesTitle, toolsTitle;

    /**
     * Written by NavLoadThread on its own thread and read by NavMessageHandler only after that
     * thread's message arrives. It may be null if both load attempts failed.
     */
    protected NavBean navData;
    NavMessageHandler handler;
    protected TextView footerText;

    protected DaoHangActivity activity;

    protected NavOfRecommendSites recommendSites;
    protected NavOfSitesCollection sitesCollection;
    protected NavOfCommonTools commonTools;

    private NavOfMostVisitView mostVisitView;
    /**
     * Null means the section is hidden; loadMostVisitSites never stores an empty list here.
     */
    private List<NavSite> mostVisitSites = null;
    /**
     * Set in onDestroyView; NavLoadThread checks it so that no message is sent after the view is
     * gone.
     */
    boolean destroyed = false;
    public boolean firstOpen = false;

    private long createTime = 0;

    /**
     * Set by NavMessageHandler for message 0 to the bean used for the first display.
     */
    NavBean currentNav;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, i.e. one hour.
     */
    private final int cacheExpiry = 60 * 60 * 1000;

    /**
     * Stores the result in mostVisitSites, which applyNavData reads, as well as returning it. The
     * result is null when the preference is off or the DAO gives null or an empty list, so callers
     * only test for null. It is called from NavLoadThread and from onActivityResult.
     */
    final List<NavSite> loadMostVisitSites() {
        if (WebNavPrefs.isMostVisitedEnabled(DaohangApplication.getApplication())) {
            List<NavSite> websites = BookmarkDao.getMostVisitedSites(activity);
            if (websites != null && websites.size() > 0) {
                mostVisitSites = websites;
            } else {
                mostVisitSites = null;
            }
        } else {
            mostVisitSites = null;
        }
        return mostVisitSites;
    }

    protected void loadNavData(String url, int mode) {
        new NavLoadThread(this, url, mode).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null url and mode 0 request the full load, whose result comes back as handler message
        // 0.
        loadNavData(null, 0);
        rootView.postDelayed(new NoopRunnable(this), 0L);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 222 the most-visited list is re-read. A null result leaves the current
        // view as it is. mostVisitView must already have been found by applyNavData.
        if (requestCode == 222) {
            List<NavSite> websites = loadMostVisitSites();
            if (websites != null) {
                mostVisitView.init(this, activity, websites, isNight, mostVisitTitle);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        activity = (DaoHangActivity) getActivity();
        // True only until the first display has been completed (NavSectionsUpdater).
        firstOpen = ApplicationUtils
                .isFirstOpenDaohang(activity, PreferenceManager.getDefaultSharedPreferences(activity));
        // Handler() binds to the looper of the thread that creates it, here the main thread, so
        // loader messages are handled where views may be touched.
        handler = new NavMessageHandler(this);
        // All section views are later found inside mainFrame with findViewById.
        mainFrame = (FrameLayout) rootView.findViewById(R.id.mainFrame);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
        destroyed = true;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void setNightMode(Boolean isNight) {
        // The flag is stored before the null checks, so sections built later still pick up the new
        // mode even when activity is not yet set.
        super.isNight = isNight;
        // Each section field is null-checked because the sections are found lazily and may not
        // exist yet.
        if (activity != null) {
            if (mainFrame != null) {
                mainFrame.setBackgroundColor(activity.getResources().getColor(
                        isNight ? R.color.wbs_background_night : R.color.wbs_background));
            }
            if (footerText != null) {
                footerText.setTextColor(activity.getResources().getColor(
                        isNight ? R.color.wbs_second_title_night_color : R.color.nav_foot_text_color));
            }
            if (recommendSites != null) {
                recommendSites.setNightMode(isNight);
            }
            if (mostVisitTitle != null) {
                mostVisitTitle.setNightMode(isNight);
            }
            if (mostVisitView != null) {
                mostVisitView.setNightMode(isNight);
            }
            if (recommendTitle != null) {
                recommendTitle.setNightMode(isNight);
            }

            if (extraTitle != null) {
                extraTitle.setNightMode(isNight);
            }
            if (sitesTitle != null) {
                sitesTitle.setNightMode(isNight);
            }
            if (sitesCollection != null) {
                sitesCollection.setNightMode(isNight);
            }
            if (toolsTitle != null) {
                toolsTitle.setNightMode(isNight);
            }
            if (commonTools != null) {
                commonTools.setNightMode(isNight);
            }
        }
    }

    /**
     * Called for handler message 2. The section is hidden when the list is null or empty. Any
     * exception is printed and swallowed so that it does not propagate out of the handler.
     */
    final void showRecommendSites(NavBean nav) {
        try {
            // 推荐网站
            if (nav.recommendPic != null && nav.recommendPic.size() > 0) {
                recommendSites = (NavOfRecommendSites) mainFrame.findViewById(R.id.layout_nav_recommend_sites);
                recommendSites.setVisibility(View.VISIBLE);
                recommendSites.buildRecommendSites(activity, nav.recommendPic, null, isNight);
            } else {
                if (recommendSites != null) {
                    recommendSites.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null data does nothing. Code 0 is the first display; it finds every view afresh and hands
     * the sites and tools sections to a posted runnable. Any other code refreshes all sections
     * directly and reuses views that were already found.
     */
    synchronized void applyNavData(NavBean data, int what) {
        if (data != null) {
            if (what == 0) {
                // 显示推荐网站
                recommendSites = (NavOfRecommendSites) mainFrame.findViewById(R.id.layout_nav_recommend_sites);
                // Unlike the refresh branch, a non-null but empty list still shows the section
                // here.
                if (data.recommendPic != null) {
                    recommendSites.setVisibility(View.VISIBLE);
                    recommendSites.buildRecommendSites(activity, data.recommendPic, null, isNight);
                }

                // 显示最常访问的网站
                mostVisitTitle = (NavTitleView) mainFrame.findViewById(R.id.nav_tag_mostvisit);
                mostVisitView = (NavOfMostVisitView) mainFrame.findViewById(R.id.layout_nav_mostvisit);

                // This relies on loadMostVisitSites having run before the message was sent, as
                // NavLoadThread does.
                if (mostVisitSites != null && mostVisitSites.size() > 0) {
                    mostVisitTitle.setVisibility(View.VISIBLE);
                    mostVisitView.setVisibility(View.VISIBLE);
                    mostVisitTitle.addDeletableTitle(R.drawable.wbs_title_mostvisit_icon, R.string.wbs_title_mostvisit,
                            isNight);
                    mostVisitView.setNavTitleView(mostVisitTitle);
                    mostVisitView.init(this, activity, mostVisitSites, isNight, mostVisitTitle);

                } else {
                    mostVisitTitle.setVisibility(View.GONE);
                    mostVisitView.setVisibility(View.GONE);
                }

                // The sites and tools sections are filled in a later main-thread pass by
                // NavSectionsUpdater.
                scrollView.post(new NavSectionsUpdater(this, data));

            } else {
                if (data.recommendPic != null && data.recommendPic.size() > 0) {
                    // Views are looked up once and then kept in fields, which setNightMode also
                    // uses.
                    if (recommendSites == null) {
                        recommendSites = (NavOfRecommendSites) mainFrame.findViewById(R.id.layout_nav_recommend_sites);
                    }
                    recommendSites.setVisibility(View.VISIBLE);
                    recommendSites.updateRecommendSites(activity, data.recommendPic, null, isNight);
                } else {
                    if (recommendSites != null) {
                        recommendSites.setVisibility(View.GONE);
                    }
                }

                // Here only a null sites bean hides the section, whereas NavSectionsUpdater also
                // requires a non-empty group.
                if (data.sites != null) {
                    // sites主页bean不为空，展示主页网址导航
                    if (sitesCollection == null) {
                        sitesCollection = (NavOfSitesCollection) mainFrame
                                .findViewById(R.id.layout_nav_sites_collection);
                    }
                    if (sitesTitle == null) {
                        sitesTitle = (NavTitleView) mainFrame.findViewById(R.id.nav_tag_sites);
                    }

                    sitesCollection.setVisibility(View.VISIBLE);
                    sitesTitle.setVisibility(View.VISIBLE);
                    sitesCollection.bindSites(activity, data.sites, isNight);
                } else {
                    // sites主页bean为空，不展示主页网址导航
                    if (sitesTitle != null) {
                        sitesTitle.setVisibility(View.GONE);
                    }
                    if (sitesCollection != null) {
                        sitesCollection.setVisibility(View.GONE);
                    }
                }

                if (data.commonTools != null) {
                    // 预测栏目存在
                    if (toolsTitle == null) {
                        toolsTitle = (NavTitleView) mainFrame.findViewById(R.id.nav_tag_tools);
                    }

                    if (commonTools == null) {
                        commonTools = (NavOfCommonTools) mainFrame.findViewById(R.id.layout_nav_prediction);
                    }

                    toolsTitle.setVisibility(View.VISIBLE);
                    commonTools.setVisibility(View.VISIBLE);

                    commonTools.bind(activity, data.commonTools, isNight);
                } else {
                    // 预测栏目不存在
                    if (toolsTitle != null) {
                        toolsTitle.setVisibility(View.GONE);
                    }
                    if (commonTools != null) {
                        commonTools.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
