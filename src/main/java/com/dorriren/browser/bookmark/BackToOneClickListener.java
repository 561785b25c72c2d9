package com.dorriren.browser.bookmark;

import android.view.View;

/**
 * The "back to top" button of the bookmark list: scrolls the list to its first row.
 */
class BackToOneClickListener implements View.OnClickListener {
	final BrowserBookmarksPageSimple pageFragment;

	BackToOneClickListener(BrowserBookmarksPageSimple pageFragment) {
		this.pageFragment = pageFragment;
	}

	@Override
	public void onClick(View v) {
		pageFragment.listView.setSelection(0);
	}
}
