/*
 * Keeps a PagerSlidingTabStrip in step with its ViewPager. It writes the scroll position into the
 * strip's fields and scrolls the tab row to match. Every callback is also forwarded to the strip's
 * delegatePageListener when one is set.
 */
package com.dorriren.widget;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final PagerSlidingTabStrip tabStrip;

	PageChangeListener(PagerSlidingTabStrip tabStrip) {
		this.tabStrip = tabStrip;
	}

	public void onPageScrollStateChanged(int state) {
		// The strip snaps exactly onto the current tab once scrolling settles.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			tabStrip.scrollToChild(this.tabStrip.pager.getCurrentItem(), 0);
		}
		if (this.tabStrip.delegatePageListener != null)
			this.tabStrip.delegatePageListener.onPageScrollStateChanged(state);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.tabStrip.currentPosition = position;
		this.tabStrip.currentPositionOffset = positionOffset;
		// Scrolls by the swiped fraction of the current tab's width; offset 0.5 on a 200-pixel tab
		// gives 100. The checks skip positions that have no tab view.
		if ((this.tabStrip.tabsContainer != null) && (this.tabStrip.tabsContainer.getChildCount() > position) && (this.tabStrip.tabsContainer.getChildAt(position) != null)) {
			this.tabStrip.scrollToChild(position, (int) (positionOffset * this.tabStrip.tabsContainer.getChildAt(position).getWidth()));
		}
		// Redraws so the indicator follows the stored position and offset.
		this.tabStrip.invalidate();
		if (this.tabStrip.delegatePageListener != null)
			this.tabStrip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	public void onPageSelected(int position) {
		if (this.tabStrip.delegatePageListener != null)
			this.tabStrip.delegatePageListener.onPageSelected(position);
	}
}
