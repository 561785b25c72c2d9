package com.dorriren.downloadprovider.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The download table behind DownloadProviderContract.CONTENT_URI (/my_downloads and
 * /my_downloads/#). Raw status codes follow HTTP: 1xx queued or paused, 2xx done, 4xx/5xx failed.
 * Inserting a row, or setting a row back to pending, starts DownloadService.
 */
public class DownloadProvider extends ContentProvider {

    static final String AUTHORITY = "com.dorriren.downloadprovider";

    static final int STATUS_PENDING = 190;
    static final int STATUS_RUNNING = 192;
    static final int STATUS_PAUSED_BY_APP = 193;
    static final int STATUS_WAITING_TO_RETRY = 194;
    static final int STATUS_WAITING_FOR_NETWORK = 195;
    static final int STATUS_QUEUED_FOR_WIFI = 196;
    static final int STATUS_SUCCESS = 200;
    static final int STATUS_FILE_ALREADY_EXISTS_ERROR = 488;
    static final int STATUS_CANNOT_RESUME = 489;
    static final int STATUS_UNKNOWN_ERROR = 491;
    static final int STATUS_FILE_ERROR = 492;
    static final int STATUS_HTTP_DATA_ERROR = 495;
    static final int STATUS_INSUFFICIENT_SPACE_ERROR = 498;
    static final int STATUS_DEVICE_NOT_FOUND_ERROR = 499;

    /** Notification shown while running and, with 1, once completed; 2 hidden. */
    static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;

    private static final String DATABASE_NAME = "downloads.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "downloads";

    private static final int MY_DOWNLOADS = 1;
    private static final int MY_DOWNLOADS_ID = 2;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "my_downloads", MY_DOWNLOADS);
        URI_MATCHER.addURI(AUTHORITY, "my_downloads/#", MY_DOWNLOADS_ID);
    }

    private SQLiteOpenHelper dbHelper;

    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uri TEXT,"
                    + "title TEXT,"
                    + "_data TEXT,"
                    + "mimetype TEXT,"
                    + "request_headers TEXT,"
                    + "status INTEGER NOT NULL DEFAULT " + STATUS_PENDING + ","
                    + "total_bytes INTEGER NOT NULL DEFAULT -1,"
                    + "current_bytes INTEGER NOT NULL DEFAULT 0,"
                    + "lastmod INTEGER,"
                    + "visibility INTEGER NOT NULL DEFAULT " + VISIBILITY_VISIBLE_NOTIFY_COMPLETED + ")");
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

    /** The selection of a ".../#" URI gets "_id = ?" in front, with the id as first argument. */
    private static String where(Uri uri, String selection) {
        if (URI_MATCHER.match(uri) != MY_DOWNLOADS_ID) {
            return selection;
        }
        return selection == null || selection.length() == 0 ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (URI_MATCHER.match(uri) != MY_DOWNLOADS_ID) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = uri.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    private static void checkUri(Uri uri) {
        if (URI_MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), DownloadProviderContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URI_MATCHER.match(uri) != MY_DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("lastmod")) {
            row.put("lastmod", System.currentTimeMillis());
        }
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        notifyChange();
        startService();
        return ContentUris.withAppendedId(DownloadProviderContract.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = dbHelper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = dbHelper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange();
            // A download set back to pending (resume, restart) needs the service; a changed
            // visibility lets it drop the completion notification.
            Integer status = values.getAsInteger("status");
            if ((status != null && status == STATUS_PENDING) || values.containsKey("visibility")) {
                startService();
            }
        }
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(DownloadProviderContract.CONTENT_URI, null);
    }

    private void startService() {
        getContext().startService(new Intent(getContext(), DownloadService.class));
    }
}
