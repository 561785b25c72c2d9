/*
 * Click handler for an add button in the bookmark list. It passes its stored mode, position, title
 * and url to BookmarkDao.applyFavoriteChange; in mode 1 it first checks
 * BookmarkDao.countMostVisited.
 */
package com.dorriren.browser.addfav;

import android.content.Context;
import android.view.View;

import com.dorriren.common.util.ToastHelper;
import com.dorriren.syncbookmark.BookmarkDao;

/**
 * 收藏列表条目的事件监听器。
 * 
 * @see AddFavBookmarksListAdapter
 *
 */
class AddFavBookmarksClickListener implements View.OnClickListener {
	private int mode = 0,
		position=0; 
	final AddFavBookmarksListAdapter adapter;
	private String title;
	private String url;

    public AddFavBookmarksClickListener(AddFavBookmarksListAdapter adapter, Context context, long id, int mode, int position,String title,String url) {
        this.adapter = adapter;
        this.mode = mode;
        this.position=position;
        this.title=title;
        this.url = url;
    }

	@Override
	public void onClick(View view) {
		// Example: with 12 or more counted, mode 1 shows the full toast and changes nothing; any
		// other mode skips the count.
		if (mode == 1
				&& BookmarkDao.countMostVisited(this.adapter.context) >= 12) {
			ToastHelper.showToast(this.adapter.context, "添加网址已满");
		} else {
			BookmarkDao.applyFavoriteChange(this.adapter.context, this.mode, this.position,this.title,this.url);
		}
	}
}
