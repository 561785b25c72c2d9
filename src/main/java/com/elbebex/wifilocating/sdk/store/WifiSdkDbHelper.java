/*
 * Opens the SDK's SQLite file through one shared helper, and creates the access point state table
 * the first time the database is opened.
 */
package com.elbebex.wifilocating.sdk.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class WifiSdkDbHelper extends SQLiteOpenHelper {

    private static WifiSdkDbHelper instance;

    private WifiSdkDbHelper(Context ctx) {
        super(ctx, "wifisdk.db", null, 1);
    }
    /**
     * Lazily keeps one helper built from the application context, so every ApStateDao uses the
     * same database.
     */
    public static final WifiSdkDbHelper getInstance(Context ctx) {
        if (null == instance) {
            instance = new WifiSdkDbHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Making bssid the primary key is what makes ApStateDao.saveApState update an existing row
     * instead of inserting a second one.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // ap state table: ssid, bssid (key), stored state, last_dt (millis)
        String createTableSql = "CREATE TABLE IF NOT EXISTS ap_state_data(" +
                "ssid text," +
                "bssid text primary key," +
                "state char(8)," +
                "last_dt long" + ")";

        db.execSQL(createTableSql);
    }


    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
