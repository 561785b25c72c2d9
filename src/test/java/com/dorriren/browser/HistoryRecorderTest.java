package com.dorriren.browser;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dorriren.provider.BrowserDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Visiting pages records them in the history: one row per URL, counting the visits.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecorderTest {

    @Test
    public void eachUrlGetsOneHistoryRowCountingVisits() throws Exception {
        Robolectric.setupContentProvider(BrowserDataProvider.class, BrowserDataProvider.AUTHORITY);
        HistoryRecorder recorder = HistoryRecorder.getInstance(RuntimeEnvironment.getApplication());

        recorder.addHistory("http://a.test/", "");
        recorder.addHistory("http://a.test/", "Page A");
        recorder.addHistory("http://b.test/", "Page B");
        recorder.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                BrowserDataProvider.contentUri, new String[]{"url", "title", "visits"},
                "visits > 0 and is_history = 1 ", null, "url");
        try {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("http://a.test/", c.getString(0));
            assertEquals("Page A", c.getString(1));
            assertEquals(2, c.getInt(2));
            c.moveToNext();
            assertEquals("Page B", c.getString(1));
            assertEquals(1, c.getInt(2));
        } finally {
            c.close();
        }
    }
}
