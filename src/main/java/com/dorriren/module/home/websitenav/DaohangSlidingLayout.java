/*
 * Header container that scrolls itself to follow the page scroll position passed to setY, clamped
 * between limits that depend on the current fragment. For fragment 0 it moves from 0 up to the
 * weather height. For any other fragment it moves from the weather height up to that height plus
 * expandOffset plus the tab strip height measured in onLayout. Reaching the upper limit turns the
 * search bar off and marks the header hidden; landing inside the range turns search back on.
 * HomeScrollView calls setY on every scroll change and on touch release.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dorriren.R;

public class DaohangSlidingLayout extends LinearLayout {
	private int tabCount = 8;
	private int scrollOffset = 0;
	/**
	 * Upper scroll limit, recomputed from curFragment by both setCurFragment and setY.
	 */
	private int viewHeight = 0;
	/**
	 * Lower scroll limit: 0 for fragment 0, collapsedHeight for any other fragment.
	 */
	private int minScroll = 0;
	private int collapsedHeight = 0;
	private int expandOffset = 0;
	private int tabHeight = 0;
	private boolean hideByUser = false;
	private int curFragment = 0;
	private NavOfSearch searchView;

	public int getViewHeight() {
		return viewHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// tabHeight is read after layout so that it holds the measured tab strip height; until the
		// first layout it is 0, and limits computed earlier leave it out.
		super.onLayout(changed, l, t, r, b);
		View tabView = findViewById(R.id.pager_sliding_tab);
		if(tabView != null) {
			tabHeight = tabView.getHeight();
		}
		// The search bar (nav_search layout) that setY turns off while the header is hidden.
		searchView = (NavOfSearch) findViewById(R.id.nav_search);
	}
	
	public DaohangSlidingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DaohangSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// The header collapses by the weather height, the scroll at which HomeScrollView hides it.
		collapsedHeight = getResources().getDimensionPixelOffset(R.dimen.wbs_nav_weather_height);
	}

	@Override
	public void scrollBy(int x, int y) {
		Log.i("FFF", "daohangsliding scrollBy " + y);
		int scrollY = getScrollY();
		// never scroll above the top
		int offset =  (scrollY + y < 0 ? scrollY * -1 : y);
		// Example: at scrollY 20, a request of -50 becomes -20 and lands exactly on 0.
		super.scrollBy(x, offset);
	}


	
	@Override
	public void scrollTo(int x, int y) {
		Log.i("FFF", "scrollTo " + y);
		super.scrollTo(x, y);
	}

	/**
	 * Updates the limits at once; setY recomputes the same values on every call, so a tabHeight
	 * measured later is picked up there.
	 */
	public void setCurFragment(int fragment) {
		Log.i("FFF", "curFragment " + fragment);
		curFragment = fragment;
		if(fragment == 0) {
			viewHeight = collapsedHeight;
			minScroll = 0;
		}else {
			viewHeight = collapsedHeight + expandOffset + tabHeight;
			minScroll = collapsedHeight;
		}
	}
	 
	public void setHideByUser(boolean hide) {
		hideByUser = hide;
	}
	/**
	 * Example with a weather height of 100, tabHeight 40 and fragment 1 (limits 100 to 140): y 50
	 * clamps to 100, y 120 scrolls to 120 and enables search, and y 150 pins at 140 and disables
	 * search.
	 */
	public void setY(int y) {
		Log.i("AAA", "DaohangSlidingLayout setY " + y + " " + viewHeight + " curFragment " +curFragment);
		if(curFragment == 0) {
			viewHeight = collapsedHeight;
			minScroll = 0;
		}else {
			viewHeight = collapsedHeight + expandOffset + tabHeight;
			minScroll = collapsedHeight;
		}
		
		
		// Inside the range, the header follows y exactly and search is re-enabled; hideByUser
		// changes only when searchView exists.
		if (y >= minScroll && y < viewHeight) {
			scrollTo(0, y);
			invalidate();
			if (searchView != null) {
				searchView.setSearchEnabled(true);
				hideByUser = false;
			}
		} else if (y < minScroll) {
			scrollTo(0,minScroll);
		} else {
			scrollTo(0, viewHeight);
			invalidate();
			if (searchView != null) {
				searchView.setSearchEnabled(false);
				hideByUser = true;
			}
		}
		scrollOffset = y;
	}

}
