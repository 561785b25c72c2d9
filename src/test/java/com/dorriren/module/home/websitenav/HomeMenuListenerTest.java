package com.dorriren.module.home.websitenav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorriren.R;
import com.dorriren.browser.bookmark.HistoryAndFavoriteActivity;
import com.dorriren.browser.urlenter.BrowserUrlEnterActivity;
import com.dorriren.module.setting.SettingActivity;
import com.dorriren.widget.HomeMenuPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home menu popup reports the 0-based row; its first row is history/favourites and its
 * fourth is settings. The home search bar and logo open the URL entry screen and the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuListenerTest {

    @Test
    public void menuRowsOpenTheirScreens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HomeMenuPopup searchMenu = new HomeMenuPopup(activity, false);
        searchMenu.setItemClickListener(new SearchMenuListener(new NavOfSearch(activity)));
        searchMenu.onItemClick(null, null, 0, 0);
        assertEquals(HistoryAndFavoriteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        HomeMenuPopup logoMenu = new HomeMenuPopup(activity, false);
        logoMenu.setItemClickListener(new LogoMenuListener(new NavOfLogo(activity)));
        logoMenu.onItemClick(null, null, 3, 3);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchBarTakesNightModeAndOpensTheUrlEntry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.nav_search);
        NavOfSearch search = (NavOfSearch) activity.findViewById(R.id.nav_search);

        search.setNightMode(true);
        TextView hint = (TextView) activity.findViewById(R.id.nav_search_hint);
        assertEquals(activity.getResources().getColor(R.color.wbs_search_hint_text_color_night), hint.getCurrentTextColor());
        hint.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrowserUrlEnterActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
    }

    @Test
    public void logoTapOpensTheHomeMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.nav_logo);

        activity.findViewById(R.id.nav_logo_image).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof HomeMenuPopup && menu.isShowing());
    }
}
