package com.dorriren.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.NightModeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings screen: night mode reaches other open screens, the font size reaches WebViews,
 * clearing data removes only the checked items, the update check answers, and the free-WiFi row
 * switches queries.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void nightModeReachesOpenScreensAndRestoreTurnsItOff() {
        final Boolean[] seen = {null};
        NightModeAware other = new NightModeAware() {
            @Override
            public void setNightMode(Boolean value) {
                seen[0] = value;
            }
        };
        NightModeManager.getInstance().register(other);
        try {
            activity.findViewById(R.id.nightmode).performClick();
            assertEquals(Boolean.TRUE, seen[0]);
            assertTrue(ApplicationUtils.isReaderNightMode(activity));

            activity.findViewById(R.id.Restoration).performClick();
            assertEquals(Boolean.FALSE, seen[0]);
            assertFalse(ApplicationUtils.isReaderNightMode(activity));
        } finally {
            NightModeManager.getInstance().unregister(other);
        }
    }

    @Test
    public void fontSizeChoiceReachesWebViews() {
        WebView webView = new WebView(activity);
        SettingsManager.getInstance().apply(webView.getSettings());
        assertEquals(100, webView.getSettings().getTextZoom());

        activity.findViewById(R.id.FontSize).performClick();
        activity.fontDialog.findViewById(R.id.font_three).performClick();
        assertEquals(150, webView.getSettings().getTextZoom());
        assertEquals("大号", ((TextView) activity.findViewById(R.id.summary_font)).getText().toString());
    }

    @Test
    public void clearDataRemovesOnlyCheckedItems() throws Exception {
        File cached = new File(activity.getCacheDir(), "page.cache");
        new FileOutputStream(cached).close();
        CookieManager.getInstance().setCookie("http://c.test/", "a=1");

        activity.findViewById(R.id.WipeCache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBox_WIPECookies)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.checkBox_WipeHistory)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.checkBox_WipeSearch)).setChecked(false);
        dialog.findViewById(R.id.donebutton).performClick();

        String cleared = activity.getString(R.string.clear_record_text);
        for (int i = 0; i < 500 && !cleared.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(cleared, ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertNotNull(CookieManager.getInstance().getCookie("http://c.test/"));
    }

    @Test
    public void updateCheckClosesDialogAndSaysUpToDate() {
        activity.findViewById(R.id.CheckForUpdates).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeWifiRowSwitchesQueries() {
        assertFalse(SettingsManager.getInstance().isFreeWifiClosed());
        activity.findViewById(R.id.free_wifi).performClick();
        assertTrue(SettingsManager.getInstance().isFreeWifiClosed());
        assertFalse(SettingsManager.getInstance().isAutoQueryEnabled());
    }
}
