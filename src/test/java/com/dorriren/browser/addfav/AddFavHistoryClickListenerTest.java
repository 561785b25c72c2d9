package com.dorriren.browser.addfav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.FrameLayout;

import com.dorriren.R;

import com.dorriren.provider.BrowserDataProvider;
import com.dorriren.syncbookmark.BookmarkDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddFavHistoryClickListenerTest {

    @Test
    public void addFromHistoryStopsAtTwelveSites() {
        Context context = RuntimeEnvironment.getApplication();
        // The three default sites of a fresh install count too.
        for (int i = 3; i < 12; i++) {
            BookmarkDao.setMostVisitedState(context, 3, "site" + i, "http://site" + i + ".example/");
        }
        String url = "http://visited.example/";
        insertHistory(context, url, "V");

        AddFavHistoryAdapter adapter = new AddFavHistoryAdapter(context);
        AddFavHistoryClickListener add = new AddFavHistoryClickListener(adapter, context, 0, 1, 2, "V", url);
        add.onClick(null);
        assertEquals(12, BookmarkDao.countMostVisited(context));
        assertFalse(BookmarkDao.isMostVisited(context, url));

        BookmarkDao.removeMostVisited(context, "http://site3.example/");
        add.onClick(null);
        assertEquals(12, BookmarkDao.countMostVisited(context));
        assertTrue(BookmarkDao.isMostVisited(context, url));
    }

    @Test
    public void listRowAddsItsSite() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://listed.example/";
        insertHistory(context, url, "L");
        Cursor cursor = context.getContentResolver().query(BrowserDataProvider.contentUri,
                new String[]{"_id", "url", "title", "is_most_visist"}, "url = ?", new String[]{url}, null);

        AddFavListAdapter adapter = new AddFavListAdapter(context, R.layout.add_fav_item, cursor);
        adapter.getView(0, null, new FrameLayout(context)).findViewById(R.id.add_fav_item_unadded).performClick();
        assertTrue(BookmarkDao.isMostVisited(context, url));
    }

    private static void insertHistory(Context context, String url, String title) {
        ContentValues row = new ContentValues();
        row.put("url", url);
        row.put("title", title);
        row.put("visits", 1);
        row.put("is_history", 1);
        context.getContentResolver().insert(BrowserDataProvider.contentUri, row);
    }
}
