package com.dorriren.browser.history;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorriren.provider.BrowserDataProvider;
import com.dorriren.syncbookmark.BookmarkDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryExpandableListAdapterTest {

    private static final long DAY = 24L * 3600 * 1000;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private void insert(String url, long date, int visits, int isHistory, int isBookmark) {
        ContentValues row = new ContentValues();
        row.put("url", url);
        row.put("title", url);
        row.put("date", date);
        row.put("visits", visits);
        row.put("is_history", isHistory);
        row.put("is_bookmark", isBookmark);
        context.getContentResolver().insert(BrowserDataProvider.contentUri, row);
    }

    private Cursor historyQuery() {
        return context.getContentResolver().query(BrowserDataProvider.contentUri,
                new String[] { "_id", "date", "title", "url" }, "visits > 0 and is_history = 1 ", null, "date DESC");
    }

    @Test
    public void recordedHistoryIsGroupedByDate() {
        long now = System.currentTimeMillis();
        insert("http://today.example/", now, 1, 1, 0);
        insert("http://old.example/", now - 10 * DAY, 2, 1, 0);
        insert("http://older.example/", now - 11 * DAY, 1, 1, 0);
        insert("http://cleared.example/", now, 3, 0, 0);

        HistoryExpandableListAdapter adapter = new HistoryExpandableListAdapter(context, 1);
        adapter.setHistoryCursor(historyQuery());
        assertEquals(2, adapter.getGroupCount());
        assertEquals("今天", adapter.getGroup(0));
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals(0, adapter.getChildrenCount(2));
        Cursor child = (Cursor) adapter.getChild(1, 1);
        assertEquals("http://older.example/", child.getString(3));

        BookmarkDao.clearHistoryFlags(context);
        adapter.setHistoryCursor(historyQuery());
        assertEquals(0, adapter.getGroupCount());
        assertEquals(true, adapter.isEmpty());
    }

    @Test
    public void cleanupDeletesOnlyRowsWithoutFlags() throws Exception {
        long now = System.currentTimeMillis();
        insert("http://gone.example/", now, 3, 0, 0);
        insert("http://kept.example/", now, 0, 0, 1);
        HistoryCleanup.cleanup(context);
        Cursor c = null;
        for (int i = 0; i < 100; i++) {
            if (c != null) {
                c.close();
            }
            c = context.getContentResolver().query(BrowserDataProvider.contentUri, new String[] { "url" },
                    "is_most_visist = 0", null, null);
            if (c.getCount() == 1) {
                break;
            }
            Thread.sleep(20);
        }
        c.moveToFirst();
        assertEquals(1, c.getCount());
        assertEquals("http://kept.example/", c.getString(0));
        c.close();
    }
}
