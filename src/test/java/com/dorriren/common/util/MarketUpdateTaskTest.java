package com.dorriren.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dorriren.DaoHangActivity;
import com.dorriren.downloadprovider.downloads.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The check at start: the first start of a version asks the launcher for the app shortcut, later
 * starts do not; the store stand-in has no update, and an update it offers is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketUpdateTaskTest {
    private static final String APK = "http://market.example.test/daohang-2.0.apk";

    @Test
    public void startChecksForUpdatesAndAsksForTheShortcutOncePerVersion() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = new DownloadManager(app);
        Robolectric.buildActivity(DaoHangActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(ApplicationUtils.isFirstOpenDefaultBrowser(app, null));
        assertFalse(downloads.isInQueue(APK));

        com.xiaomi.market.sdk.b.offerUpdate(APK);
        Robolectric.buildActivity(DaoHangActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(downloads.isInQueue(APK));

        int shortcuts = 0;
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                shortcuts++;
            }
        }
        assertEquals(1, shortcuts);
    }
}
