/*
 * Debounces list scroll callbacks into the fragment's scrollHandler. Only first-visible positions
 * 0, 3 and 6 post a message, with that position as its what.
 */
package com.dorriren.browser.bookmark;

import android.os.Message;
import android.widget.AbsListView;

class BookmarkScrollListener implements AbsListView.OnScrollListener {
	final BrowserBookmarksPageSimple pageFragment;

	BookmarkScrollListener(BrowserBookmarksPageSimple pageFragment) {
		this.pageFragment = pageFragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Message msg = this.pageFragment.scrollHandler.obtainMessage();
		switch (firstVisibleItem) {
		case 0:
		case 3:
		case 6:
			msg.what = firstVisibleItem;
			// Removing pending messages with the same what first means a burst of callbacks at one
			// position yields a single delivery 200 ms after the last.
			this.pageFragment.scrollHandler.removeMessages(firstVisibleItem);
			this.pageFragment.scrollHandler.sendMessageDelayed(msg, 200);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}


}
