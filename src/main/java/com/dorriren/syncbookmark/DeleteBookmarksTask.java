/*
 * Clears the bookmark flag, by row id, for each id in its set on a background thread, then empties
 * the set; an exception stops the loop and is printed, leaving later ids flagged.
 */
package com.dorriren.syncbookmark;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;

final class DeleteBookmarksTask implements Runnable {
	final HashSet<String> rowIds;
	final Context context;

	DeleteBookmarksTask(HashSet<String> rowIds, Context context) {
		this.rowIds = rowIds;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			Iterator<String> iterator = rowIds.iterator();
			while (true) {
				if (!iterator.hasNext()) {
					rowIds.clear();
					break;
				}
				String rowId = iterator.next();
				BookmarkDao.clearBookmarkFlag(context, rowId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
