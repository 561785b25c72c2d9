package com.dorriren.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tab row over the favourites/history pager: one tab per page, a tap turns the page and the
 * page listener of the screen hears it, and the chosen tab keeps its colour.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    @Test
    public void tabsFollowThePagerAndTurnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] titles = {"收藏", "历史"};
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(strip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 500));
        activity.setContentView(root);

        // Colours chosen before the tabs exist are applied when they are built.
        strip.updateTabColors(0, android.R.color.black, android.R.color.white);
        strip.setViewPager(pager);
        final int[] selected = {-1};
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
            }
        });

        assertEquals(2, strip.tabsContainer.getChildCount());
        TextView first = (TextView) strip.tabsContainer.getChildAt(0);
        TextView second = (TextView) strip.tabsContainer.getChildAt(1);
        assertEquals("历史", second.getText().toString());
        assertEquals(Color.BLACK, first.getCurrentTextColor());
        assertEquals(Color.WHITE, second.getCurrentTextColor());

        second.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selected[0]);

        strip.updateTabColors(1, android.R.color.black, android.R.color.white);
        assertEquals(Color.WHITE, first.getCurrentTextColor());
        assertEquals(Color.BLACK, second.getCurrentTextColor());
    }
}
