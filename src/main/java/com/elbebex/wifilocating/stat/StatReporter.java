/*
 * Buffers usage events in stat_log and sends them in batches. record queues an InsertRecordTask on
 * the stat_db pool. scheduleUpload posts an UploadTrigger at most once every 30 minutes, and the
 * trigger calls upload only on Wi-Fi. upload prunes old rows, batches the rest as JSON and hands
 * each batch to ApValidator.reportEventsLog with a StatUploadCallback that deletes the sent ids on
 * success.
 */
package com.elbebex.wifilocating.stat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elbebex.wifilocating.device.DeviceInfo;
import com.elbebex.wifilocating.sdk.config.ApValidator;
import com.elbebex.wifilocating.sdk.connect.PoolType;
import com.elbebex.wifilocating.sdk.connect.ThreadPools;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatReporter {
    Context context;
    StatDbHelper dbHelper;
    private static StatReporter instance = null;
    public static long lastUploadTime = 0L;
    private boolean uploading = false;

    private StatReporter(Context paramContext) {
        this.dbHelper = StatDbHelper.getInstance(paramContext);
        this.context = paramContext;
        // The constructor publishes itself here, which is why getInstance discards the result of
        // the new expression.
        instance = this;
    }

    public static final StatReporter getInstance(Context paramContext) {
        if (instance == null) {
            new StatReporter(paramContext);
        }
        return instance;
    }

    public final void upload() {
        if (this.uploading) return;
        this.uploading = true;

        // 7 * 24 * 60 * 60 * 1000 = 604800000 ms, one week. The product fits in an int, so the
        // multiplication does not overflow before the subtraction.
        long regularNow = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM stat_log WHERE ts < " + regularNow);
        // Every surviving row is marked 1 and resent, including rows left over from earlier failed
        // sends.
        db.execSQL("UPDATE stat_log SET flag=1");
        Cursor cursor = db.rawQuery("SELECT * FROM stat_log WHERE flag=1", null);
        int maxCount = 100;
        if (cursor.getCount() == 0) {
            cursor.close();
            // With the table empty, clearing its sqlite_sequence entry restarts the autoincrement
            // ids from 1.
            db.execSQL("DELETE FROM sqlite_sequence WHERE name = 'stat_log'");
            this.uploading = false;
            return;
        }
        ArrayList<String> jsons = new ArrayList<String>();
        ArrayList<StringBuilder> idss = new ArrayList<StringBuilder>();
        int index = 0;
        JSONArray jsonArray = new JSONArray();
        StringBuilder idsName = new StringBuilder();
        while (cursor.moveToNext()) {
            JSONObject item = new JSONObject();
            try {
                if (idsName.length() > 0) {
                    idsName.append(",");
                }
                idsName.append(cursor.getString(cursor.getColumnIndex("id")));
                item.put("funId", cursor.getString(cursor.getColumnIndex("funId")));
                item.put("ts", String.valueOf(cursor.getLong(cursor.getColumnIndex("ts"))));
                index++;
                jsonArray.put(item);
                // A batch holds at most 100 rows, each with a matching comma-separated id list.
                // 250 rows give batches of 100, 100 and 50, and the last batch is added after the
                // loop.
                if (index >= maxCount) {
                    jsons.add(jsonArray.toString());
                    idss.add(idsName);
                    jsonArray = new JSONArray();
                    idsName = new StringBuilder();
                    index = 0;
                }
            } catch (JSONException e) {
                continue;
            }
        }
        cursor.close();
        if (index > 0) {
            jsons.add(jsonArray.toString());
            idss.add(idsName);
        }
        int size = jsons.size();
        for (int i = 0; i < size; i++) {
            StringBuilder ids = idss.get(i);
            ApValidator.reportEventsLog(this.context, jsons.get(i), WifiNetworkHelper.getInstance(this.context), DeviceInfo.getInstance(this.context), new StatUploadCallback(this, db, ids));
        }
        this.uploading = false;
        return;
    }

    public final void record(String funId) {
        ThreadPools.get(PoolType.stat_db).post(new InsertRecordTask(this, "", funId));
        return;
    }

    public final void scheduleUpload() {
        long currentTimeMillis = System.currentTimeMillis();
        // lastUploadTime advances before the trigger runs, so an attempt skipped for lack of Wi-Fi
        // still waits another 1800000 ms (30 minutes).
        if (currentTimeMillis - this.lastUploadTime >= 1800000L) {
            this.lastUploadTime = currentTimeMillis;
            ThreadPools.get(PoolType.stat_db).post(new UploadTrigger(this));
        }
    }

}
