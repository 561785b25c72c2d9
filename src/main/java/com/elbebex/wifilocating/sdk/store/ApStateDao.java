/*
 * Keeps one row per access point in ap_state_data, keyed by the upper-cased BSSID, and answers
 * whether a state is stored and what it is. saveApState inserts a new BSSID or overwrites only the
 * state of a known one. Both read methods match the same upper-cased key, and deleteExpired
 * removes rows whose last_dt is older than the retention window. All methods share the single
 * database from WifiSdkDbHelper.
 */
package com.elbebex.wifilocating.sdk.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elbebex.wifilocating.sdk.list.ApStateRecord;
import com.elbebex.wifilocating.sdk.list.WifiAp;

import java.util.Locale;

public final class ApStateDao {

    /**
     * Three days: 3*24*60*60*1000 = 259,200,000 ms, which fits in int before it is widened to
     * long.
     */
    private static final long RETENTION_MILLISECONDS = 3*24*60*60*1000;// three days;

    private WifiSdkDbHelper dbHelper;

    public ApStateDao(Context ctx) {
        this.dbHelper = WifiSdkDbHelper.getInstance(ctx);
    }

    /**
     * 删除过期数据
     */
    public final void deleteExpired() {
        // Deletes rows whose last_dt is earlier than now minus three days; saveApState never
        // rewrites last_dt, so age counts from the first save of a BSSID.
        long endTime = System.currentTimeMillis() - RETENTION_MILLISECONDS;
        String whREquery = "delete from ap_state_data where last_dt<?";
        SQLiteDatabase sd = this.dbHelper.getReadableDatabase();
        sd.execSQL(whREquery, new String[]{String.valueOf(endTime)});
    }

    /**
     * insert an ap into local db, or update its state if the bssid is already stored
     * @param ar apRecord
     */
    public final void saveApState(ApStateRecord ar) {
        SQLiteDatabase d = dbHelper.getWritableDatabase();
        if (d != null) {
            // This lookup decides between update and insert, because bssid is the primary key and
            // a second insert of the same value would throw.
            Cursor c = d.rawQuery("select * from ap_state_data where bssid=?",
                    new String[] {ar.getBssid().toUpperCase(Locale.getDefault())});

            if (c != null && c.getCount() > 0) {
                // Only state changes here; ssid and last_dt keep the values from the first insert.
                d.execSQL("update ap_state_data set state=? where bssid=?",
                        new String[] {String.valueOf(ar.getState()), ar.getBssid().toUpperCase(Locale.getDefault())});
            } else{
                d.execSQL("insert into ap_state_data(ssid,bssid,state,last_dt)" +
                        "values(?,?,?,?)", new String[] {
                        ar.getSsid(), ar.getBssid().toUpperCase(Locale.getDefault()), String.valueOf(ar.getState()), String.valueOf(ar.getLastDt())
                });
            }

            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * whether a state record exists for the ap's bssid
     * @param ap
     * @return
     */
    public final boolean hasApState(final WifiAp ap) {
        boolean hasState = false;
        // A null or empty bssid skips the query and reports no state.
        if (!TextUtils.isEmpty(ap.bssid)) {
            SQLiteDatabase d = dbHelper.getWritableDatabase();
            Cursor c = d.rawQuery(
                    "select * from ap_state_data where bssid=?", new String[] {ap.bssid.toUpperCase()});

            hasState = (c != null) && (c.getCount() > 0);

            if (c != null) {
                c.close();
            }
        }
        return hasState;
    }

    /**
     * stored state for the ap's bssid, false when none is stored
     *
     * @param ap
     * @return
     */
    public final boolean getApState(final WifiAp ap) {
        boolean state = false;

        if (!TextUtils.isEmpty(ap.bssid)) {
            SQLiteDatabase d = dbHelper.getWritableDatabase();
            Cursor c = d.rawQuery(
                    "select * from ap_state_data where bssid=?",
                    new String[] {ap.bssid.toUpperCase()});

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // Boolean.valueOf gives true only for the text "true", in any case, so any other
                // stored value, like a missing row, reads as false.
                state = Boolean.valueOf(c.getString(c.getColumnIndexOrThrow("state")));
            }

            if (c != null) {
                c.close();
            }
        }
        return state;
    }
}
