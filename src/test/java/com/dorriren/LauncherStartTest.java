package com.dorriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorriren.module.home.model.NavSite;
import com.dorriren.module.home.websitenav.NavOfRecommendSites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The launcher start, as the manifest joins the app: the navigation home page and its sections show. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void launcherShowsTheHomePageWithItsSections() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), DaoHangActivity.class);
        DaoHangActivity activity = Robolectric.buildActivity(DaoHangActivity.class, intent).setup().get();

        assertTrue(activity.getApplication() instanceof DaohangApplication);
        assertTrue(activity.isInHomePage);
        waitForSections(activity);
        for (int id : new int[] {R.id.topview, R.id.layout_nav_recommend_sites, R.id.layout_nav_sites_collection,
                R.id.layout_nav_prediction, R.id.bottomview}) {
            assertTrue(isShown(activity.findViewById(id)));
        }
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : new String[] {"搜索或输入网址", "百度", "资讯阅读", "生活购物", "娱乐影音", "常用工具", "天气", "更多工具"}) {
            assertTrue(text, texts.indexOf("|" + text + "|") >= 0);
        }
        assertFalse(isShown(activity.browserFragment.getView()));
    }

    @Test
    public void recommendedSitesRebuiltForNewCountsThenUpdateInPlace() throws InterruptedException {
        DaoHangActivity activity = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
        waitForSections(activity);
        NavOfRecommendSites section = (NavOfRecommendSites) activity.findViewById(R.id.layout_nav_recommend_sites);
        // Other counts than the first display's rebuild the section; the same counts again update its cells.
        section.updateRecommendSites(activity, sites("L", 5), sites("R", 4), false);
        TextView first = (TextView) section.findViewById(R.id.layout_hot_item0);
        assertEquals("R0", first.getText().toString());
        section.updateRecommendSites(activity, sites("L", 5), sites("S", 4), false);
        assertEquals("S0", first.getText().toString());
    }

    private static List<NavSite> sites(String prefix, int count) {
        List<NavSite> sites = new ArrayList<NavSite>();
        for (int i = 0; i < count; i++) {
            NavSite site = new NavSite(prefix + i, "http://" + prefix + i + ".example.test/");
            site.id = "" + i;
            sites.add(site);
        }
        return sites;
    }

    /** The sections fill from a loader thread: waits for its message on the main looper. */
    private static void waitForSections(DaoHangActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !isShown(activity.findViewById(R.id.layout_nav_prediction)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean isShown(View view) {
        return view != null && view.isShown();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            texts.append('|').append(tv.getText().length() > 0 ? tv.getText() : tv.getHint()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
