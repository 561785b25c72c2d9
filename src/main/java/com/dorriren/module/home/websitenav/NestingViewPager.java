/*
 * ViewPager that treats any nested ViewPager under the touch point as scrollable. This makes it
 * hand horizontal swipes over an inner pager to that pager instead of paging itself.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class NestingViewPager extends ViewPager {

    public NestingViewPager(Context context) {
        super(context);
    }

    public NestingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

        // The direction and whether the inner pager can move further are ignored, so a swipe over
        // an inner pager never pages this one.
        if (v != this && v instanceof ViewPager)
            return true;

        return super.canScroll(v, checkV, dx, x, y);
    }
}
