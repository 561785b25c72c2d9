package com.dorriren.syncbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dorriren.R;
import com.dorriren.module.home.model.NavSite;
import com.dorriren.provider.BrowserDataProvider;
import com.dorriren.widget.MyEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDaoTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private int rowsFor(String url) {
        Cursor c = context.getContentResolver().query(BrowserDataProvider.contentUri, null, "url=?",
                new String[] { url }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void bookmarkAddAndRemove() {
        String url = "http://a.example/page";
        BookmarkDao.addBookmark(context, url, "A");
        assertTrue(BookmarkDao.isBookmarked(context, url));
        // The bookmark list sorts by date DESC: a new bookmark has a date and comes first.
        BookmarkDao.addBookmark(context, "http://b.example/", "B");
        Cursor c = context.getContentResolver().query(BrowserDataProvider.contentUri,
                BookmarksLoader.projection, "is_bookmark = 1", null, "date DESC");
        assertEquals(2, c.getCount());
        c.close();

        assertEquals(1, BookmarkDao.removeBookmark(context, url));
        assertFalse(BookmarkDao.isBookmarked(context, url));
        // Bookmarking again flags the same row instead of adding one.
        BookmarkDao.addBookmark(context, url, "A");
        assertTrue(BookmarkDao.isBookmarked(context, url));
        assertEquals(1, rowsFor(url));
    }

    @Test
    public void mostVisitedAddAndRemove() {
        String url = "http://c.example/";
        assertTrue(BookmarkDao.setMostVisitedState(context, 3, "C", url));
        // After the three default sites of a fresh install, in the order added.
        ArrayList<NavSite> sites = BookmarkDao.getMostVisitedSites(context);
        assertEquals(4, sites.size());
        assertEquals(url, sites.get(3).u);
        assertEquals(4, BookmarkDao.countMostVisited(context));

        assertTrue(BookmarkDao.removeMostVisited(context, url));
        assertEquals(3, BookmarkDao.getMostVisitedSites(context).size());
        assertFalse(BookmarkDao.isMostVisited(context, url));
    }

    @Test
    public void bookmarkAddedToMostVisitedTwiceKeepsItsRow() {
        String url = "http://f.example/";
        BookmarkDao.addBookmark(context, url, "F");
        assertTrue(BookmarkDao.setMostVisitedState(context, 1, "F", url));
        assertTrue(BookmarkDao.setMostVisitedState(context, 1, "F", url));
        assertTrue(BookmarkDao.isMostVisited(context, url));
        assertTrue(BookmarkDao.isBookmarked(context, url));
    }

    @Test
    public void bookmarksLoaderLoadsTheBookmarks() {
        BookmarkDao.addBookmark(context, "http://g.example/", "G");
        BookmarksLoader loader = new BookmarksLoader(context);
        loader.setUri(BrowserDataProvider.contentUri);
        loader.setProjection(BookmarksLoader.projection);
        loader.setSelection("is_bookmark = 1");
        Cursor c = loader.loadInBackground();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("http://g.example/", c.getString(1));
        c.close();
    }

    @Test
    public void editDialogSavesByRowId() throws Exception {
        String url = "http://d.example/";
        BookmarkDao.addBookmark(context, url, "D");
        Cursor c = context.getContentResolver().query(BrowserDataProvider.contentUri, new String[] { "_id" },
                "url=?", new String[] { url }, null);
        c.moveToFirst();
        BookmarkJsonItem item = new BookmarkJsonItem();
        item.rowId = c.getString(0);
        item.url = url;
        item.name = "D";
        c.close();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserBookmarksAdapterSimple adapter = new BrowserBookmarksAdapterSimple(activity, R.layout.bookmarkitem,
                null, true);
        MyEditText title = new MyEditText(activity);
        MyEditText address = new MyEditText(activity);
        title.setText("New title");
        address.setText("http://e.example/");
        View done = new View(activity);
        done.setId(R.id.donebutton);
        new EditBookmarkClickListener(adapter, new Dialog(activity), title, address, item).onClick(done);

        // The update runs on its own thread.
        for (int i = 0; i < 100 && rowsFor("http://e.example/") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, rowsFor("http://e.example/"));
        assertEquals(0, rowsFor(url));
    }
}
