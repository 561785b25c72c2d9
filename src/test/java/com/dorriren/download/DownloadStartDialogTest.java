package com.dorriren.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;

import com.dorriren.R;
import com.dorriren.downloadprovider.downloads.DownloadProviderContract;
import com.dorriren.downloadprovider.downloads.DownloadStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadStartDialogTest {

    private int rows(Activity activity) {
        Cursor c = activity.getContentResolver().query(DownloadProviderContract.CONTENT_URI,
                new String[] { "title", "uri" }, null, null, null);
        int n = c.getCount();
        if (c.moveToFirst()) {
            assertEquals("report.pdf", c.getString(0));
            assertEquals("http://127.0.0.1/files/r.pdf", c.getString(1));
        }
        c.close();
        return n;
    }

    @Test
    public void pageDownloadIsQueuedOnceUnderTheChosenName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1/files/r.pdf#page=2";
        DownloadStarter.startDownload(activity, url, 1024, null, "application/pdf");
        DownloadStartDialog dialog = (DownloadStartDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_down_filename_edv)).setText("report.pdf");
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, rows(activity));

        // The same URL again is refused while the first download is unfinished.
        DownloadStarter.startDownload(activity, url, 1024, null, "application/pdf");
        DownloadStartDialog again = (DownloadStartDialog) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.confirm).performClick();
        assertEquals(1, rows(activity));
    }
}
