package com.dorriren.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorriren.DaoHangActivity;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.syncbookmark.BookmarkDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A site flagged as most visited shows on the home page of a later launch, and deleting it from
 * the section clears it in the provider and hides the section.
 */
@RunWith(RobolectricTestRunner.class)
public class MostVisitedTest {

    @Test
    public void flaggedSiteShowsAndDeleteRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Not the first launch: the first display has already been done once.
        ApplicationUtils.setFirstOpenDefaultDaohang(app, false);
        BookmarkDao.setMostVisitedState(app, 3, "Example", "http://example.test/");

        DaoHangActivity activity = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
        HomeFragment home = activity.homeFragment;
        // The loader runs on its own thread; NavSectionsUpdater sets toolsTitle after the first
        // display has been applied.
        for (int i = 0; i < 500 && home.toolsTitle == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(home.toolsTitle);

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
