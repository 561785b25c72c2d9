/*
 * Two pages for the add-site screen: position 0 yields a new bookmarks fragment and any other
 * position a new history fragment. The titles array fixes the page count at 2.
 */
package com.dorriren.browser.addfav;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class AddFavPagerAdapter extends FragmentPagerAdapter {
	final AddFavActivity activity;
	private final String[] titles = {"收藏", "历史"};

	public AddFavPagerAdapter(AddFavActivity activity,
			FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new AddFavBookmarksFragment();
		} else  {
			return new AddFavHistoryFragment();
		}

	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Indexes the titles array directly, so only positions 0 and 1 are valid.
		return titles[position];
	}	
}
