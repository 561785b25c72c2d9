package com.dorriren.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorriren.DaoHangActivity;
import com.dorriren.R;
import com.dorriren.provider.BrowserDataProvider;
import com.dorriren.syncbookmark.BookmarkDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The bookmarks and history screen as the quick menu of the launcher opens it: a tapped entry is
 * loaded by the launcher, manage mode deletes the checked entries and the lists refresh, Back
 * leaves manage mode before it closes the screen, and "清空历史" clears the history.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndFavoriteActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private DaoHangActivity launcher;
    private ShadowActivity.IntentForResult started;

    /** Launcher → menu → "收藏/历史". */
    private HistoryAndFavoriteActivity openFromQuickMenu() {
        launcher = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
        launcher.findViewById(R.id.menu).performClick();
        launcher.findViewById(R.id.menu_1).performClick();
        started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        return Robolectric.buildActivity(HistoryAndFavoriteActivity.class, started.intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** The screen's result goes back to the launcher, as the system would hand it on. */
    private void assertLauncherLoads(Activity screen, String url) {
        assertTrue(screen.isFinishing());
        shadowOf(launcher).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        assertFalse(launcher.isInHomePage);
        assertEquals(url, shadowOf(launcher.browserFragment.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void tappedBookmarkIsLoadedByTheLauncher() throws Exception {
        BookmarkDao.addBookmark(app, "http://old.example.test/", "Old");
        Thread.sleep(5);
        BookmarkDao.addBookmark(app, "http://new.example.test/", "New");
        HistoryAndFavoriteActivity screen = openFromQuickMenu();
        ListView list = (ListView) screen.findViewById(R.id.bookmark_listview);
        waitFor(() -> list.getChildCount() == 2);

        // Newest first.
        assertEquals("New", ((TextView) list.getChildAt(0).findViewById(R.id.urlname)).getText().toString());
        tap(list, 0);
        assertLauncherLoads(screen, "http://new.example.test/");
    }

    @Test
    public void bookmarkManageModeDeletesCheckedAndBackLeavesIt() throws Exception {
        BookmarkDao.addBookmark(app, "http://a.example.test/", "A");
        BookmarkDao.addBookmark(app, "http://b.example.test/", "B");
        HistoryAndFavoriteActivity screen = openFromQuickMenu();
        ListView list = (ListView) screen.findViewById(R.id.bookmark_listview);
        waitFor(() -> list.getChildCount() == 2);

        // A long press enters manage mode with that row checked.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(1, screen.manageSwitcher.getDisplayedChild());
        screen.findViewById(R.id.bookmark_delete).performClick();
        waitFor(() -> list.getChildCount() == 1);

        back(screen);
        assertEquals(0, screen.manageSwitcher.getDisplayedChild());
        assertFalse(screen.isFinishing());

        // The manage button too: a tapped row is checked, not opened.
        screen.findViewById(R.id.bookmark_manage).performClick();
        tap(list, 0);
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.bookmark_delete).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertTrue(screen.findViewById(android.R.id.empty).isShown());

        back(screen);
        assertEquals(0, screen.manageSwitcher.getDisplayedChild());
        back(screen);
        assertTrue(screen.isFinishing());
    }

    private void visit(String url, long date) {
        ContentValues row = new ContentValues();
        row.put("url", url);
        row.put("title", url);
        row.put("date", date);
        row.put("visits", 1);
        row.put("is_history", 1);
        app.getContentResolver().insert(BrowserDataProvider.contentUri, row);
    }

    private static ExpandableListView historyTab(HistoryAndFavoriteActivity screen) {
        findText(screen.findViewById(R.id.pager_sliding_tab), "历史").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.findViewById(R.id.history_manage_bar).isShown());
        return (ExpandableListView) screen.findViewById(R.id.history);
    }

    @Test
    public void historyTapDeleteAndClearAll() throws Exception {
        long now = System.currentTimeMillis();
        visit("http://one.example.test/", now - 2000);
        visit("http://two.example.test/", now - 1000);
        visit("http://three.example.test/", now);
        HistoryAndFavoriteActivity screen = openFromQuickMenu();
        ExpandableListView list = historyTab(screen);
        // Row 0 is the group "今天", then the pages newest first.
        waitFor(() -> list.getChildCount() == 4);

        screen.findViewById(R.id.history_manage).performClick();
        assertTrue(screen.findViewById(R.id.history_manager_bar).isShown());
        tap(list, 1);
        screen.findViewById(R.id.history_delete).performClick();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("http://two.example.test/",
                ((TextView) list.getChildAt(1).findViewById(R.id.urllink)).getText().toString());

        back(screen);
        assertFalse(screen.findViewById(R.id.history_manager_bar).isShown());
        assertFalse(screen.isFinishing());
        tap(list, 2);
        assertLauncherLoads(screen, "http://one.example.test/");

        // "清空历史" on a new opening empties the tab.
        HistoryAndFavoriteActivity again = openFromQuickMenu();
        ExpandableListView list2 = historyTab(again);
        waitFor(() -> list2.getChildCount() == 3);
        again.findViewById(R.id.history_removeall).performClick();
        waitFor(() -> list2.getChildCount() == 0);
        assertTrue(again.findViewById(R.id.history_empty).isShown());
        assertEquals(0, BookmarkDao.countHistory(app));
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
