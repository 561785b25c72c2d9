package com.dorriren.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorriren.module.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * The start-up task: on the first start of a version it asks the launcher for the app shortcut
 * once, then runs the update check (the store stand-in has no update).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketUpdateTaskTest {

    @Test
    public void firstStartOfVersionAddsShortcutOnce() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(ApplicationUtils.isFirstOpenDefaultBrowser(activity, null));

        ApplicationUtils.scheduleMarketUpdate(activity);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ApplicationUtils.scheduleMarketUpdate(activity);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertFalse(ApplicationUtils.isFirstOpenDefaultBrowser(activity, null));
        int shortcuts = 0;
        List<Intent> sent = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                shortcuts++;
            }
        }
        assertEquals(1, shortcuts);
    }
}
