package com.dorriren.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.dorriren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ad-block settings: the screen shows the total blocked count, the switch turns blocking off, and
 * the count is cleared after confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class AdblockSettingActivityTest {

    @Test
    public void switchOffAndClearCount() {
        AdblockPrefs.setState(true);
        AdblockPrefs.putInt2(7, "all_calculate");
        AdblockSettingActivity activity = Robolectric.buildActivity(AdblockSettingActivity.class).setup().get();
        assertEquals("7条", activity.calculateText.getText().toString());

        activity.findViewById(R.id.adblock_switch).performClick();
        assertFalse(AdblockPrefs.getState());
        assertEquals(View.GONE, activity.findViewById(R.id.sub_switch_layout).getVisibility());

        activity.findViewById(R.id.adblock_calculate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(0, AdblockPrefs.getInt("all_calculate"));
        assertEquals("0条", activity.calculateText.getText().toString());
    }
}
