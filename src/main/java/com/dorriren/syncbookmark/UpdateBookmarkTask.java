/*
 * Carries a row id with new and old URL and title so BookmarkDao.updateBookmarkTitle can run on
 * the thread BookmarkManager.updateBookmark starts; its result is discarded.
 */
package com.dorriren.syncbookmark;

import android.content.Context;

final class UpdateBookmarkTask implements Runnable {
	final String id;
	final String url;
	final String title;
	final String oldurl;
	final String oldtitle;
	final Context context;

	UpdateBookmarkTask(Context context, String url, String title, String id, String oldUrl, String oldTitle) {
		this.context = context;
		this.url = url;
		this.title = title;
		this.id = id;
		this.oldurl = oldUrl;
		this.oldtitle = oldTitle;
	}

	@Override
	public void run() {
		BookmarkDao.updateBookmarkTitle(context,url,title,id,oldurl, oldtitle);
	}
}
