package com.dorriren.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorriren.DaoHangActivity;
import com.dorriren.R;
import com.dorriren.browser.addfav.AddFavActivity;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.module.home.model.NavSite;
import com.dorriren.syncbookmark.BookmarkDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A site flagged as most visited shows on the home page of a later launch, and deleting it from
 * the section clears it in the provider and hides the section. A fresh install shows the default
 * sites and the add cell, whose add screen checks the typed site before adding it.
 */
@RunWith(RobolectricTestRunner.class)
public class MostVisitedTest {

    @Test
    public void flaggedSiteShowsAndDeleteRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Not the first launch: the first display has already been done once.
        ApplicationUtils.setFirstOpenDefaultDaohang(app, false);
        // Example is the only site: the defaults of a fresh install go first.
        for (NavSite site : BookmarkDao.getMostVisitedSites(app)) {
            BookmarkDao.removeMostVisited(app, site.u);
        }
        BookmarkDao.setMostVisitedState(app, 3, "Example", "http://example.test/");

        DaoHangActivity activity = launch();
        HomeFragment home = activity.homeFragment;

        View section = activity.findViewById(R.id.layout_nav_mostvisit);
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_tag_mostvisit).getVisibility());
        TextView cell = findText(section, "Example");
        assertNotNull(cell);
        assertEquals("http://example.test/", cell.getTag(R.id.website_nav_url));

        // "删除网址" switches to delete mode; a tap on the cell then removes the site.
        home.mostVisitTitle.getTitleDes().performClick();
        findText(section, "Example").performClick();
        ShadowLooper.idleMainLooper();

        assertNull(BookmarkDao.getMostVisitedSites(app));
        assertEquals(View.GONE, section.getVisibility());
    }

    private static DaoHangActivity launch() throws InterruptedException {
        DaoHangActivity activity = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
        // The loader runs on its own thread; NavSectionsUpdater sets toolsTitle after the first
        // display has been applied.
        for (int i = 0; i < 500 && activity.homeFragment.toolsTitle == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(activity.homeFragment.toolsTitle);
        return activity;
    }

    @Test
    public void freshInstallShowsDefaultSitesAndTheAddCellAddsThroughTheAddScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DaoHangActivity activity = launch();
        View section = activity.findViewById(R.id.layout_nav_mostvisit);
        assertTrue(section.isShown());
        // The first three recommended sites, then the add cell.
        for (String title : new String[] {"百度", "头条新闻", "网址导航"}) {
            assertNotNull(title, findText(section, title));
        }
        findText(section, "a 添加").performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        AddFavActivity screen = Robolectric.buildActivity(AddFavActivity.class, started.intent).setup().get();

        EditText title = (EditText) screen.findViewById(R.id.fav_title);
        EditText url = (EditText) screen.findViewById(R.id.fav_url);
        String[][] cases = {{"", "", "请输入网址标题"}, {"T", "", "请输入网址"}, {"T", "not a url", "请输入正确网址"},
                {"T", "http://m.baidu.com/", "网址已存在"}, {"New", "http://new.example.test/", "添加成功"}};
        for (String[] c : cases) {
            title.setText(c[0]);
            url.setText(c[1]);
            screen.findViewById(R.id.btn_addnetaddr).performClick();
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("", url.getText().toString());
        assertTrue(BookmarkDao.isMostVisited(app, "http://new.example.test/"));
        for (int i = BookmarkDao.countMostVisited(app); i < 12; i++) {
            BookmarkDao.setMostVisitedState(app, 3, "S" + i, "http://s" + i + ".example.test/");
        }
        title.setText("More");
        url.setText("http://more.example.test/");
        screen.findViewById(R.id.btn_addnetaddr).performClick();
        assertEquals("添加网址已满", ShadowToast.getTextOfLatestToast());

        // Back hands RESULT_OK to the launcher: the home list is reloaded and nothing is loaded.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        assertTrue(activity.isInHomePage);
        assertNotNull(findText(section, "New"));
        assertNull(findText(section, "a 添加"));
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
