package com.dorriren.browser.history;

import android.content.Context;

import com.dorriren.provider.BrowserDataProvider;

/**
 * Housekeeping for the browser table. Bookmarks, history and most-visited entries are removed by
 * clearing their flags, so rows left with no flag at all are deleted here, off the UI thread.
 */
public class HistoryCleanup {

    public static void cleanup(Context context) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                appContext.getContentResolver().delete(BrowserDataProvider.contentUri,
                        "is_bookmark = ? and is_history = ? and is_most_visist = ?",
                        new String[] { "0", "0", "0" });
            }
        }).start();
    }
}
