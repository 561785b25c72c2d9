package com.dorriren.browser.bookmark;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Receives the first visible position of the bookmark list (0, 3 or 6) shortly after a scroll:
 * the back-to-top button shows once the list is scrolled away from the top and hides at the top.
 */
class BookmarkScrollHandler extends Handler {
	final BrowserBookmarksPageSimple pageFragment;

	BookmarkScrollHandler(BrowserBookmarksPageSimple pageFragment) {
		this.pageFragment = pageFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (pageFragment.backToOneView != null) {
			pageFragment.backToOneView.setVisibility(msg.what == 0 ? View.GONE : View.VISIBLE);
		}
	}
}
