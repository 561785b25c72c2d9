/*
 * Opens the single wl_stat.db database at version 1, whose only table, stat_log, buffers events
 * until StatReporter uploads them.
 */
package com.elbebex.wifilocating.stat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StatDbHelper extends SQLiteOpenHelper {

    private static StatDbHelper instance;

    private StatDbHelper(Context context) {
        super(context,"wl_stat.db", null, 1);
    }

    public static final StatDbHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the cached helper does not hold on to a
            // shorter-lived context.
            instance = new StatDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS stat_log (id integer primary key autoincrement, sn text, funId text, ts integer, flag integer)");
        return;
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change in either direction drops the table and recreates it, discarding any
        // rows not yet uploaded.
        db.execSQL("drop table if exists stat_log");
        onCreate(db);
        return;
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists stat_log");
        onCreate(db);
        return;
    }
}
