package com.dorriren.syncbookmark;

import android.content.Context;

import java.util.HashSet;

public class BookmarkManager {
  public static int removeBookmark(Context context, String paramString) {
    return BookmarkDao.removeBookmark(context, paramString);
  }

  public static void addBookmark(Context paramContext, String paramString1, String paramString2) {
    // The work runs on a new thread, so callers get no result and no completion signal.
    Thread localThread = new Thread(new AddBookmarkTask(paramContext, paramString1, paramString2));
    localThread.start();
  }

  /**
   * Arguments are reordered on purpose. paramString1 is the row id, 2 the new url, 3 the new
   * title, and 4 and 5 the old url and title.
   */
  public static void updateBookmark(Context context, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5) {
    Thread localThread = new Thread(new UpdateBookmarkTask(context, paramString2, paramString3, paramString1, paramString4, paramString5));
    localThread.start();
  }

  /**
   * The lock covers only starting the thread. The task works on a copy, so the UI may change the
   * selection meanwhile; the caller's set (the adapter's selection) is emptied here.
   */
  public static synchronized void deleteBookmarks(Context context, HashSet<String> paramHashSet) {
    Thread localThread = new Thread(new DeleteBookmarksTask(new HashSet<String>(paramHashSet), context));
    paramHashSet.clear();
    localThread.start();
  }

  public static boolean isBookmarked(Context context, String paramString) {
    return BookmarkDao.isBookmarked(context, paramString);
  }
}
