/*
 * ViewPager whose swiping can be switched off. While scrollEnabled is false, both
 * onInterceptTouchEvent and onTouchEvent return false, so the pager neither takes touches from its
 * pages nor moves. It starts enabled, and the bookmark manage code toggles it.
 */
package com.dorriren.browser.bookmark;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 收藏历史切换页面。
 *
 */
public class HisFavViewPager extends ViewPager{
	
	private boolean scrollEnabled = true;
    public HisFavViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled ? super.onTouchEvent(event) : false;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
	
}
