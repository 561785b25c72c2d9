/*
 * Pager adapter with two fixed pages: position 0 creates BrowserBookmarksPageSimple and position 1
 * creates BrowserHistoryPageFragment, titled from the titles array. FragmentPagerAdapter calls
 * getItem only when it has no fragment yet for that position.
 */
package com.dorriren.browser.bookmark;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorriren.browser.history.BrowserHistoryPageFragment;

/**
 * tab 适配器。固定的两个tab：收藏和历史。
 */
public class HistoryAndFavoriteTabAdapter extends FragmentPagerAdapter {

	private final String[] titles = { "收藏", "历史" };
	final HistoryAndFavoriteActivity activity;
	
	
	public HistoryAndFavoriteTabAdapter(HistoryAndFavoriteActivity activity,FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override	
	public Fragment getItem(final int position) {
		if(position == 0){
			return new BrowserBookmarksPageSimple();
		}else if(position == 1){
			return new BrowserHistoryPageFragment();
		}
		// Not reached for the positions getCount allows, 0 and 1.
		return null;
	}

	@Override
	public int getCount() {
		return this.titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
