package com.dorriren.browser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dorriren.provider.BrowserDataProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records visited pages in the browser table: one row per URL, with is_history = 1, the visit
 * count and the time of the last visit. Writes run one at a time off the UI thread.
 */
public class HistoryRecorder {
    private static HistoryRecorder instance;

    final Context context;
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HistoryRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HistoryRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryRecorder(context);
        }
        return instance;
    }

    /**
     * Upserts the row of this URL: an existing row gets visits + 1, the current date and the title
     * (when one is given); otherwise a new row is inserted with one visit.
     */
    public void addHistory(final String url, final String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    writeHistory(url, title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void writeHistory(String url, String title) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("is_history", 1);
        if (!TextUtils.isEmpty(title)) {
            values.put("title", title);
        }
        Cursor cursor = resolver.query(BrowserDataProvider.contentUri,
                new String[]{"_id", "visits"}, "url = ?", new String[]{url}, null);
        long id = -1;
        int visits = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                    visits = cursor.getInt(1);
                }
            } finally {
                cursor.close();
            }
        }
        values.put("visits", visits + 1);
        if (id != -1) {
            resolver.update(BrowserDataProvider.contentUri, values, "_id = ?",
                    new String[]{String.valueOf(id)});
        } else {
            values.put("url", url);
            if (!values.containsKey("title")) {
                values.put("title", url);
            }
            resolver.insert(BrowserDataProvider.contentUri, values);
        }
    }
}
