package com.dorriren.common.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorriren.module.setting.AboutActivity;
import com.dorriren.module.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Screens register themselves as they open; exit finishes every one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRouterTest {

    @Test
    public void exitFinishesEveryOpenScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertSame(about, ActivityRouter.getInstance().getTopActivity());

        ActivityRouter.getInstance().finishActivities(null);
        assertTrue(settings.isFinishing());
        assertTrue(about.isFinishing());
        assertNull(ActivityRouter.getInstance().getTopActivity());
    }
}
