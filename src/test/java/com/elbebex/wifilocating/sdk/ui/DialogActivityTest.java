package com.elbebex.wifilocating.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The "manage hotspot" offer: confirming it asks the service to download the companion app.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    private static void collectButtons(View view, List<Button> out) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i), out);
            }
        }
    }

    private static Intent offer(Application app, String pkgName) {
        return new Intent(app, DialogActivity.class).putExtra("pkg_name", pkgName).putExtra("extra_dialog_id", 0);
    }

    @Test
    public void confirmingTheOfferBroadcastsTheDownload() {
        Application app = RuntimeEnvironment.getApplication();
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, offer(app, app.getPackageName()))
                .setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        List<Button> buttons = new ArrayList<Button>();
        collectButtons(dialog.getWindow().getDecorView(), buttons);
        assertEquals(2, buttons.size());
        String confirm = app.getString(app.getResources().getIdentifier("confirm", "string", app.getPackageName()));
        Button confirmButton = null;
        for (Button button : buttons) {
            if (confirm.contentEquals(button.getText())) {
                confirmButton = button;
            }
        }
        assertNotNull(confirmButton);
        confirmButton.performClick();

        Intent download = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.elbebex.wifi.sdk.DOWNLOAD".equals(sent.getAction())) {
                download = sent;
            }
        }
        assertNotNull(download);
        assertEquals(app.getPackageName(), download.getStringExtra("pkg_name"));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherPackageGetsNoOffer() {
        Application app = RuntimeEnvironment.getApplication();
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, offer(app, "com.example.other"))
                .setup().get();

        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
