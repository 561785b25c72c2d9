package com.dorriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.dorriren.browser.urlenter.BrowserUrlEnterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The home/browser shell: a site cell opens its site in the browser page, the title bar opens
 * the address box whose answer is loaded, BACK closes an open menu before anything else, and the
 * menu's full-screen item hides the bars.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoHangActivityTest {
    private DaoHangActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
    }

    private String loadedUrl() {
        return shadowOf(activity.browserFragment.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void siteCellClickLoadsTheSiteInTheBrowserPage() {
        View cell = new View(activity);
        cell.setTag(R.id.website_nav_title, "站点");
        cell.setTag(R.id.website_nav_url, "http://site.example.test/");
        cell.setOnClickListener(activity.mWebsiteClickListener);

        cell.performClick();

        assertFalse(activity.isInHomePage);
        assertEquals("http://site.example.test/", loadedUrl());
    }

    @Test
    public void titleBarOpensAddressBoxAndItsUrlIsLoaded() {
        activity.findViewById(R.id.titleTextView).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrowserUrlEnterActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);

        // A RESULT_OK without a URL (as AddFavActivity answers) leaves the home page alone.
        activity.onActivityResult(222, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isInHomePage);

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("http://typed.example.test/")));
        assertFalse(activity.isInHomePage);
        assertEquals("http://typed.example.test/", loadedUrl());
    }

    @Test
    public void backClosesTheOpenMenuFirst() throws Exception {
        activity.menuPopupWindow.toggle();
        assertTrue(activity.menuPopupWindow.isMenuVisible());
        // Show and hide closer than 150 ms apart count as one double tap.
        Thread.sleep(200);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertFalse(activity.menuPopupWindow.isMenuVisible());
        assertTrue(activity.isInHomePage);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuFullScreenItemHidesTheBarsUntilTheFullScreenButtonRestoresThem() {
        activity.menuPopupWindow.toggle();
        activity.findViewById(R.id.menu_7).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.topview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomview).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("full_mode", false));

        activity.findViewById(R.id.page_full).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomview2).getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("full_mode", false));
    }
}
