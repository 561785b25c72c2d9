/*
 * Carries a URL and title so BookmarkManager.addBookmark can run BookmarkDao.addBookmark on a new
 * thread instead of the caller's.
 */
package com.dorriren.syncbookmark;

import android.content.Context;

final class AddBookmarkTask implements Runnable {
  final Context context;
  final String title;
  final String url;

  AddBookmarkTask(Context context, String url, String title) {
    this.context = context;
    this.url = url;
    this.title = title;
  }

  @Override
  public void run() {
    BookmarkDao.addBookmark(context, url, title);
  }
}
