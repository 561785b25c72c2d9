package com.dorriren.syncbookmark;

import android.content.Context;

import java.util.HashSet;

public class BookmarkManager {
  public static int removeBookmark(Context context, String url) {
    return BookmarkDao.removeBookmark(context, url);
  }

  public static void addBookmark(Context context, String url, String title) {
    // The work runs on a new thread, so callers get no result and no completion signal.
    Thread thread = new Thread(new AddBookmarkTask(context, url, title));
    thread.start();
  }

  /**
   * Arguments are reordered on purpose: the row id, the new url and title, then the old url
   * and title.
   */
  public static void updateBookmark(Context context, String rowId, String url, String title, String oldUrl, String oldTitle) {
    Thread thread = new Thread(new UpdateBookmarkTask(context, url, title, rowId, oldUrl, oldTitle));
    thread.start();
  }

  /**
   * The lock covers only starting the thread. The task works on a copy, so the UI may change the
   * selection meanwhile; the caller's set (the adapter's selection) is emptied here.
   */
  public static synchronized void deleteBookmarks(Context context, HashSet<String> rowIds) {
    Thread thread = new Thread(new DeleteBookmarksTask(new HashSet<String>(rowIds), context));
    rowIds.clear();
    thread.start();
  }

  public static boolean isBookmarked(Context context, String url) {
    return BookmarkDao.isBookmarked(context, url);
  }
}
