package com.dorriren.module.home.websitenav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dorriren.browser.bookmark.HistoryAndFavoriteActivity;
import com.dorriren.module.setting.SettingActivity;
import com.dorriren.widget.HomeMenuPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home menu popup reports the 0-based row; its first row is history/favourites and its
 * fourth is settings.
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
}
