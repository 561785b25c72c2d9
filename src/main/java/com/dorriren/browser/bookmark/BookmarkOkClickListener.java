package com.dorriren.browser.bookmark;

import android.view.View;

import com.dorriren.R;

/**
 * Initial listener of the bookmark "done" button, until the bookmark page registers its own:
 * leaves manage mode and lets the pager swipe again.
 */
class BookmarkOkClickListener implements View.OnClickListener {
	final HistoryAndFavoriteActivity activity;

	BookmarkOkClickListener(HistoryAndFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((HisFavViewPager) activity.findViewById(R.id.pager)).setScrollEnabled(true);
		activity.showBookmarkManageButtons(0);
	}
}
