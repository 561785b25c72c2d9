/*
 * Shared click handler for the bookmark manage bar, dispatching on the clicked view's id. The
 * manage button locks pager swiping and enters manage mode with nothing preselected. Back finishes
 * the activity, and delete removes the adapter's selected rows through BookmarkManager. Ok unlocks
 * swiping, leaves display mode, clears the selection and switches the bar back to child 0.
 */
package com.dorriren.browser.bookmark;

import android.view.View;

import com.dorriren.R;
import com.dorriren.syncbookmark.BookmarkManager;

import java.util.HashSet;

class BookmarkManageClickListener implements View.OnClickListener {
	final BrowserBookmarksPageSimple pageFragment;

	BookmarkManageClickListener(BrowserBookmarksPageSimple pageFragment) {
		this.pageFragment = pageFragment;
	}

	@Override
	public void onClick(View v) {
		HashSet<String> urls=null;
		switch(v.getId()){
		case R.id.bookmark_manage:
			// 禁止 滑翔
			((HisFavViewPager) pageFragment.getActivity().findViewById(R.id.pager)).setScrollEnabled(false);
			pageFragment.enterManageMode(null);
			break;
		case R.id.bookmark_back:
			// 关闭当前页面
			pageFragment.getActivity().finish();
			break;
		case R.id.bookmark_delete:
			// 移除选定的url
			if (pageFragment.adapter != null) {
				urls = pageFragment.adapter.getSelectedRowIds();

				// Manage mode and the selection are left as they are after deleting.
				BookmarkManager.deleteBookmarks(pageFragment.context, urls);
			}
			break;
		case R.id.bookmark_ok:
			((HisFavViewPager) pageFragment.getActivity().findViewById(R.id.pager)).setScrollEnabled(true);
			if (pageFragment.adapter != null) {
				pageFragment.adapter.setDisplayMode(false);
				pageFragment.adapter.notifyDataSetChanged();
				pageFragment.adapter.clearSelectedRowIds();
				pageFragment.manageHost.showBookmarkManageButtons(0);
			}
			break;
		}

	}
}
