package com.elbebex.wifilocating.sdk.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "manage hotspot" offer is shown only to the package that asked for it (the offer itself:
 * WifiServiceTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void anotherPackageGetsNoOffer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent offer = new Intent(app, DialogActivity.class).putExtra("pkg_name", "com.example.other")
                .putExtra("extra_dialog_id", 0);
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, offer).setup().get();

        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
