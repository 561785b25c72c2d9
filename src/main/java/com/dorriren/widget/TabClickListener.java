/*
 * Click handler for one tab that moves the strip's ViewPager to the tab's fixed position, and does
 * nothing while no pager is attached.
 */
package com.dorriren.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final int position;
	final PagerSlidingTabStrip tabStrip;

	TabClickListener(PagerSlidingTabStrip tabStrip, int position) {
		this.tabStrip = tabStrip;
		this.position = position;
	}

	public void onClick(View v) {
		if (this.tabStrip.pager != null)
			this.tabStrip.pager.setCurrentItem(this.position);
	}
}
