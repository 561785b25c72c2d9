/*
 * Click handler for a history child row's add button, with the same flow as the bookmark version.
 * Mode 1 is refused with a full toast once BookmarkDao.countMostVisited reaches 12. Every other
 * case passes mode, position, title and url to BookmarkDao.applyFavoriteChange.
 */
package com.dorriren.browser.addfav;

import android.content.Context;
import android.view.View;

import com.dorriren.common.util.ToastHelper;
import com.dorriren.syncbookmark.BookmarkDao;

/**
 * 历史子条目的事件监听器。
 * 
 * @see AddFavHistoryAdapter
 *
 */
class AddFavHistoryClickListener implements View.OnClickListener {

	final AddFavHistoryAdapter adapter;
	private int mode = 0,
		position=0; 
	private String title;
	private String url;

	public AddFavHistoryClickListener(AddFavHistoryAdapter adapter, Context context, long id, int mode, int position,String title,String url) {
		this.adapter = adapter;
		this.mode = mode;
		this.position=position;
		this.title=title;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		if (mode == 1
				&& BookmarkDao.countMostVisited(this.adapter.context) >= 12) {
			ToastHelper.showToast(this.adapter.context, "添加网址已满");
		} else {
			BookmarkDao.applyFavoriteChange(this.adapter.getContext(), this.mode, this.position,this.title,this.url);
		}
	}
}
