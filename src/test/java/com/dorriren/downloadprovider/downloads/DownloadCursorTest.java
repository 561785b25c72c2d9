package com.dorriren.downloadprovider.downloads;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadCursorTest {

    /** Raw status -> {list status, reason}. */
    private static final int[][] CASES = {
            { 190, 1, 0 }, { 192, 2, 0 }, { 193, 4, 4 }, { 195, 4, 2 }, { 200, 8, 0 },
            { 404, 16, 404 }, { 503, 16, 503 }, { 488, 16, 1009 }, { 489, 16, 1008 },
            { 498, 16, 1006 }, { 499, 16, 1007 }, { 495, 16, 1004 }, { 491, 16, 1000 } };

    @Test
    public void translatesStatusAndAddsLocalUriAndReason() {
        MatrixCursor raw = new MatrixCursor(new String[] { "_id", "status", "_data" });
        for (int[] c : CASES) {
            raw.addRow(new Object[] { c[0], c[0], "/sdcard/d/f" + c[0] + ".bin" });
        }
        DownloadCursor cursor = new DownloadCursor(raw, null);
        int status = cursor.getColumnIndexOrThrow("status");
        int reason = cursor.getColumnIndexOrThrow("reason");
        int localUri = cursor.getColumnIndexOrThrow("local_uri");
        assertEquals(5, cursor.getColumnCount());
        for (int[] c : CASES) {
            cursor.moveToNext();
            assertEquals("status of " + c[0], c[1], cursor.getInt(status));
            assertEquals("reason of " + c[0], c[2], cursor.getInt(reason));
            assertEquals("file:///sdcard/d/f" + c[0] + ".bin", cursor.getString(localUri));
            assertEquals(c[0], cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        }
    }
}
