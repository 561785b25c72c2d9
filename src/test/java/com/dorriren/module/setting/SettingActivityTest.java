package com.dorriren.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorriren.DaoHangActivity;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.provider.BrowserDataProvider;
import com.dorriren.syncbookmark.BookmarkDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings jobs as a user reaches them: launcher, quick menu, Settings. Each row's choice
 * reaches where the app reads it; night mode reaches open and later screens; clearing data removes
 * only the checked items; the ad-block screen and About do their parts.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DaoHangActivity launcher;

    private SettingActivity openSettings() {
        launcher = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
        launcher.menuPopupWindow.toggle();
        launcher.findViewById(R.id.menu_4).performClick();
        return next(launcher, SettingActivity.class);
    }

    /** Starts the screen that the given one asked for. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsReachWhereTheAppReadsThemAndRestoreUndoesThem() throws Exception {
        ApplicationUtils.setFirstOpenDefaultDaohang(app, false);
        BookmarkDao.setMostVisitedState(app, 3, "Example", "http://example.test/");
        SettingActivity settings = openSettings();
        WebView page = launcher.browserFragment.getWebView();
        assertEquals(100, page.getSettings().getTextZoom());
        settings.findViewById(R.id.FontSize).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.font_three).performClick();
        assertEquals("大号", text(settings, R.id.summary_font));
        assertEquals(150, page.getSettings().getTextZoom());

        for (int row : new int[] {R.id.NoChartPatterns, R.id.MostVisited, R.id.InPrivate, R.id.PushMsg, R.id.free_wifi}) {
            settings.findViewById(row).performClick();
        }
        assertEquals("已开启无痕模式", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PushMsg", true));
        assertTrue(SettingsManager.getInstance().isFreeWifiClosed());
        // A launcher started now: no pictures off WiFi, no most-visited section, no history.
        DaoHangActivity later = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
        WebView laterPage = later.browserFragment.getWebView();
        assertFalse(laterPage.getSettings().getLoadsImagesAutomatically());
        for (int i = 0; i < 500 && later.findViewById(R.id.nav_tag_tools).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, later.findViewById(R.id.nav_tag_tools).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.layout_nav_mostvisit).getVisibility());
        shadowOf(laterPage).getWebViewClient().doUpdateVisitedHistory(laterPage, "http://private.test/", false);

        settings.findViewById(R.id.Restoration).performClick();
        assertEquals(app.getString(R.string.pref_restored), ShadowToast.getTextOfLatestToast());
        assertEquals(100, page.getSettings().getTextZoom());
        assertFalse(((CheckBox) settings.findViewById(R.id.checkbox_inprivate)).isChecked());
        assertFalse(SettingsManager.getInstance().isFreeWifiClosed());
        // Out of private browsing, pages are recorded again (in order, after the private one).
        shadowOf(laterPage).getWebViewClient().doUpdateVisitedHistory(laterPage, "http://public.test/", false);
        for (int i = 0; i < 500 && visits("http://public.test/") == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, visits("http://public.test/"));
        assertEquals(0, visits("http://private.test/"));
    }

    private int visits(String url) {
        Cursor c = app.getContentResolver().query(BrowserDataProvider.contentUri, null, "url = ?", new String[] {url}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void nightModeReachesOpenScreensAndLaterOnes() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.nightmode).performClick();

        assertTrue(ApplicationUtils.isReaderNightMode(app));
        assertEquals(app.getResources().getColor(R.color.wbs_search_hint_text_color_night),
                ((TextView) launcher.findViewById(R.id.titleTextView)).getCurrentTextColor());
        int night = app.getResources().getColor(R.color.wbs_background_night_light);
        assertEquals(night, ((ColorDrawable) settings.findViewById(R.id.title_bar).getBackground()).getColor());
        settings.findViewById(R.id.About).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals(night, ((ColorDrawable) about.findViewById(R.id.title_bar).getBackground()).getColor());
    }

    @Test
    public void clearDataRemovesOnlyCheckedItems() throws Exception {
        SettingActivity settings = openSettings();
        File cached = new File(settings.getCacheDir(), "page.cache");
        new FileOutputStream(cached).close();
        CookieManager.getInstance().setCookie("http://c.test/", "a=1");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("searchKeyword_", "typed").commit();

        settings.findViewById(R.id.WipeCache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBox_WIPECookies)).setChecked(false);
        assertFalse(SettingsManager.getInstance().shouldClearCookies());
        dialog.findViewById(R.id.donebutton).performClick();
        waitForToast(app.getString(R.string.clear_record_text));

        assertFalse(cached.exists());
        assertNotNull(CookieManager.getInstance().getCookie("http://c.test/"));
        assertFalse(prefs.contains("searchKeyword_"));
    }

    @Test
    public void adBlockSettingsSwitchNotifyAndClearTheCount() {
        AdblockPrefs.setState(true);
        AdblockPrefs.setNoticeState(false);
        AdblockPrefs.putInt(7, "all_calculate");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.BlockAds).performClick();
        AdblockSettingActivity activity = next(settings, AdblockSettingActivity.class);
        assertEquals("7条", text(activity, R.id.calculate_text));

        activity.findViewById(R.id.adblock_toast).performClick();
        assertTrue(AdblockPrefs.getNoticeState());
        activity.findViewById(R.id.adblock_calculate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(0, AdblockPrefs.getInt("all_calculate"));
        assertEquals("0条", text(activity, R.id.calculate_text));
        activity.findViewById(R.id.adblock_switch).performClick();
        assertFalse(AdblockPrefs.getState());
        assertEquals(View.GONE, activity.findViewById(R.id.sub_switch_layout).getVisibility());
    }

    @Test
    public void aboutShowsVersionAndBothUpdateChecksAnswer() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.CheckForUpdates).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        assertFalse(checking.isShowing());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.About).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("版本信息 : v1.0", text(about, R.id.txt_version));
        int toasts = ShadowToast.shownToastCount();
        about.findViewById(R.id.check_version).performClick();
        assertNotSame(checking, ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
