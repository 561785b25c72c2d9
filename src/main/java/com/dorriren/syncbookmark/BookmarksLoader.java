/*
 * A CursorLoader whose setUri passes every URI through buildUri, which returns an unchanged copy
 * made with buildUpon; the selection setters only delegate to CursorLoader.
 */
package com.dorriren.syncbookmark;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class BookmarksLoader extends CursorLoader {

  protected BookmarksLoader(Context context) {
    super(context);
  }

  @Override
  public void setSelection(String selection) {
    super.setSelection(selection);
  }

  @Override
  public void setSelectionArgs(String[] selectionArgs) {
    super.setSelectionArgs(selectionArgs);
  }

  /**
   * Matches non-deleted, non-folder rows under the parent given as the first argument, here
   * "10000".
   */
  private static String selection = "parent = ? and deleted = ? and folder = 0 ";

  private static String[] selectionArgs = new String[] { "10000", "0" };

  private static String sortOrder = "_id desc";

  private static Uri buildUri(Uri uri, String parentKey, String folderKey) {
    Uri.Builder builder = uri.buildUpon();
    return builder.build();
  }

  private String parentKey;

  private String folderKey;

  /**
   * Lists _id, url and title first, matching the positions bindView reads.
   */
  public static final String[] projection = new String[] { "_id", "url", "title", "favicon" };

  @Override
  public void setUri(Uri uri) {
    super.setUri(buildUri(uri, parentKey, folderKey));
  }
}
