package com.dorriren.module.home.websitenav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;

import com.dorriren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sliding header follows the home scroll until the weather header is hidden, then stays; its
 * search bar is off while it is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class DaohangSlidingLayoutTest {

    @Test
    public void headerFollowsTheScrollUpToTheWeatherHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DaohangSlidingLayout header = new DaohangSlidingLayout(activity, null);
        int weather = activity.getResources().getDimensionPixelOffset(R.dimen.wbs_nav_weather_height);

        header.setY(weather / 2);
        assertEquals(weather / 2, header.getScrollY());
        header.setY(weather * 2);
        assertEquals(weather, header.getScrollY());
    }

    @Test
    public void hiddenHeaderTurnsItsSearchBarOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DaohangSlidingLayout header = new DaohangSlidingLayout(activity, null);
        header.addView(LayoutInflater.from(activity).inflate(R.layout.nav_search, header, false));
        activity.setContentView(header);
        shadowOf(Looper.getMainLooper()).idle();
        int weather = activity.getResources().getDimensionPixelOffset(R.dimen.wbs_nav_weather_height);

        header.setY(weather);
        activity.findViewById(R.id.nav_search_hint).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        header.setY(0);
        activity.findViewById(R.id.nav_search_hint).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
