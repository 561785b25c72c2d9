package com.dorriren.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.dorriren.module.home.model.NavBean;
import com.dorriren.module.home.model.NavSite;
import com.dorriren.module.home.websitenav.NavConfig;

import java.util.List;

/**
 * The browser database. One row per URL in table "bookmarks", carrying the flags is_bookmark,
 * is_history and is_most_visist; HistoryContract.CONTENT_URI addresses the same rows. Typed
 * searches live in table "searches" (SearchContract.CONTENT_URI). Selection, arguments and sort
 * order are passed straight to SQLite.
 */
public class BrowserDataProvider extends ContentProvider {

    public static final String AUTHORITY = "com.dorriren.browser";
    static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static final Uri contentUri = Uri.withAppendedPath(AUTHORITY_URI, "bookmarks");

    private static final String DATABASE_NAME = "browser.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_BOOKMARKS = "bookmarks";
    private static final String TABLE_SEARCHES = "searches";

    private static final int BOOKMARKS = 1;
    private static final int HISTORY = 2;
    private static final int SEARCHES = 3;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "bookmarks", BOOKMARKS);
        URI_MATCHER.addURI(AUTHORITY, "history", HISTORY);
        URI_MATCHER.addURI(AUTHORITY, "searches", SEARCHES);
    }

    private DatabaseHelper dbHelper;

    static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context context;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "url TEXT,"
                    + "title TEXT,"
                    + "date INTEGER,"
                    + "favicon BLOB,"
                    + "visits INTEGER NOT NULL DEFAULT 0,"
                    + "is_bookmark INTEGER NOT NULL DEFAULT 0,"
                    + "is_history INTEGER NOT NULL DEFAULT 0,"
                    + "is_most_visist INTEGER NOT NULL DEFAULT 0,"
                    + "date_add_fav INTEGER NOT NULL DEFAULT 0,"
                    + "modified INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE INDEX bookmarks_url_index ON " + TABLE_BOOKMARKS + " (url)");
            db.execSQL("CREATE TABLE " + TABLE_SEARCHES + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "search TEXT,"
                    + "date INTEGER)");
            // A fresh install starts with the first three recommended sites as most visited, so
            // the home page shows the section and its add cell.
            List<NavSite> sites = JSON.parseObject(NavConfig.getRecommendPicJson(context), NavBean.class).recommendPic;
            for (int i = 0; i < 3; i++) {
                ContentValues row = new ContentValues();
                row.put("title", sites.get(i).t);
                row.put("url", sites.get(i).u);
                row.put("is_most_visist", 1);
                row.put("date_add_fav", i);
                db.insert(TABLE_BOOKMARKS, null, row);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    private static String tableFor(int match) {
        switch (match) {
            case BOOKMARKS:
            case HISTORY:
                return TABLE_BOOKMARKS;
            case SEARCHES:
                return TABLE_SEARCHES;
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = URI_MATCHER.match(uri);
        String table = tableFor(match);
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor cursor = dbHelper.getReadableDatabase().query(table, projection,
                selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), AUTHORITY_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri);
        String table = tableFor(match);
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        long id = dbHelper.getWritableDatabase().insert(table, null, row);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(TABLE_SEARCHES.equals(table) ? SearchContract.CONTENT_URI : contentUri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        String table = tableFor(match);
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = dbHelper.getWritableDatabase().delete(table, selection, selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        String table = tableFor(match);
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = dbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(AUTHORITY_URI, null);
    }
}
