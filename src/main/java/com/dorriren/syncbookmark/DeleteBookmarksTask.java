package com.dorriren.syncbookmark;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;

final class DeleteBookmarksTask implements Runnable {
	final HashSet urls;
	final Context context;

	DeleteBookmarksTask(HashSet paramHashSet, Context paramContext) {
		urls  = paramHashSet;
		context = paramContext;
	}

	@Override
	public void run() {
		try {
			Iterator localIterator = urls.iterator();
			while (true) {
				if (!localIterator.hasNext()) {
					// The set is emptied only after every entry has been processed. An exception
					// partway through leaves it intact and is only printed.
					urls.clear();
					break;
				}
				String url = (String) localIterator.next();
				BookmarkDao.clearBookmarkFlag(context, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
