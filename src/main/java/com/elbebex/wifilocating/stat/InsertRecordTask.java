/*
 * Inserts one event row into stat_log on the stat_db pool, as posted by StatReporter.record, and
 * stamps it with the current time; a null sn is stored as an empty string.
 */
package com.elbebex.wifilocating.stat;

import android.content.ContentValues;

final class InsertRecordTask implements Runnable {
    final StatReporter reporter;
    final String sn;
    final String funId;

    InsertRecordTask(StatReporter reporter, String sn, String funId) {
        this.reporter = reporter;
        this.sn = sn;
        this.funId = funId;
        return;
    }

    @Override
    public final void run() {
        String sn1;
        if (this.sn == null) {
            sn1 = "";
        } else {
            sn1 = this.sn;
        }
        ContentValues cv = new ContentValues();
        cv.put("sn", sn1);
        cv.put("funId", this.funId);
        cv.put("ts", Long.valueOf(System.currentTimeMillis()));
        // Flag 0 marks a fresh row; upload later sets every row to 1 before batching it.
        cv.put("flag", "0");
        this.reporter.dbHelper.getWritableDatabase().insert("stat_log", null, cv);
        return;
    }
}
