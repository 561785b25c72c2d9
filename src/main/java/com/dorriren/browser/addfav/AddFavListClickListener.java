/*
 * Add-button handler for AddFavListAdapter rows. On click it passes its stored mode, position,
 * title and url, with the adapter's appContext, to BookmarkDao.applyFavoriteChange; no count is
 * checked first.
 */
package com.dorriren.browser.addfav;

import android.content.Context;
import android.view.View;

import com.dorriren.syncbookmark.BookmarkDao;

/**
 * 添加收藏列表条目的事件监听器。
 * 
 * @see AddFavListAdapter
 *
 */
class AddFavListClickListener implements View.OnClickListener {
	private int mode = 0,
		position=0; 
	final AddFavListAdapter adapter;
	private String title;
	private String url;

    public AddFavListClickListener(AddFavListAdapter adapter, Context context, long id, int mode, int position,String title,String url) {
        this.adapter = adapter;
        this.mode = mode;
        this.position=position;
        this.title=title;
        this.url = url;
    }

	@Override
	public void onClick(View view) {
		BookmarkDao.applyFavoriteChange(this.adapter.appContext, this.mode, this.position,this.title,this.url);
	}
}
