package com.dorriren.syncbookmark;

import android.content.Context;

final class AddBookmarkTask implements Runnable {
  final Context context;
  final String title;
  final String url;

  /**
   * URL comes before title, matching BookmarkDao.addBookmark.
   */
  AddBookmarkTask(Context paramContext, String paramString1, String paramString2) {
    context = paramContext;
    url = paramString1;
    title = paramString2;
  }

  @Override
  public void run() {
    BookmarkDao.addBookmark(context, url, title);
  }
}
