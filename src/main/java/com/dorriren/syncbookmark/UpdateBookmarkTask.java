package com.dorriren.syncbookmark;

import android.content.Context;

final class UpdateBookmarkTask implements Runnable {
	final String id;
	final String url;
	final String title;
	final String oldurl;
	final String oldtitle;
	final Context context;

	/**
	 * Parameter order is url, title, id, old url, old title. BookmarkManager.updateBookmark
	 * reorders its arguments into this order.
	 */
	UpdateBookmarkTask(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5) {
		context = paramContext;
		url = paramString1;
		title = paramString2;
		id = paramString3;
		oldurl = paramString4;
		oldtitle = paramString5;
	}

	@Override
	public void run() {
		BookmarkDao.updateBookmarkTitle(context,url,title,id,oldurl, oldtitle);
	}
}
