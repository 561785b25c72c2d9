package com.dorriren.module.home.websitenav;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorriren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sliding header follows the home scroll until the weather header is hidden, then stays. */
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
}
