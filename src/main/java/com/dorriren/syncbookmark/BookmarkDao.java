/*
 * Sets, clears and counts flags on rows of the browser provider at BrowserDataProvider.contentUri,
 * where a row holding a URL can be a bookmark, a history entry and a most-visited site at once.
 * Adds update any row with the URL first and insert only when none changed. Removals clear flags
 * and keep rows, so a URL's other roles survive. Each query closes its cursor, and a null cursor
 * reads as no rows.
 */
package com.dorriren.syncbookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dorriren.common.util.DebugLog;
import com.dorriren.module.home.model.NavSite;
import com.dorriren.provider.BrowserDataProvider;
import com.dorriren.provider.HistoryContract;

import java.util.ArrayList;

public class BookmarkDao {

  /**
   * Returns true if the URL is marked as a most visited site, false otherwise
   */
  public static boolean isMostVisited(Context context, String url) {
    boolean bRet = false;
    // Matches the URL exactly and needs the flag set; any returned row yields true, while a null
    // cursor yields false.
    Cursor c = context.getContentResolver().query(BrowserDataProvider.contentUri, 
        new String[] { "url" }, "url=? and is_most_visist = 1",
        new String[] { url }, null);
    if (null != c && c.getCount() > 0) {
      bRet = true;
    }
    if (null != c) {
      c.close();
    }
    return bRet;
  }
  
  /**
   * Column names of the provider's rows, read by index elsewhere, so reordering changes meaning:
   * columns[2] is title.
   */
  public static final String[] columns = {"_id", "url", 
    "title", "favicon", "folder", "position", 
    "parent", "sourceid", "dirty", 
    "deleted", "sync5", "sync3", "sync4"};
  
  
  public static int countHistory(Context context) {
    int count = 0;
    // Counts history rows by the cursor's row count and fetches one column only; a null cursor
    // leaves 0.
    Cursor cursor = context.getContentResolver().query(BrowserDataProvider.contentUri,
        new String[] {"is_history"}, "is_history = 1 ", null, null);
    if (cursor != null) {
      count = cursor.getCount();
      cursor.close();
    }
    return count;
  }
  
  /**
   * Clears the bookmark flag of the rows with the given URL
   * @param context
   * @param url
   * @return number of updated rows
   */
  public static int removeBookmark(Context context, String url) {
    int result = 0;
    // A null or empty URL returns 0 without touching the provider; otherwise every row with
    // exactly this URL loses the flag but stays, keeping its history and most-visited data.
    if (!TextUtils.isEmpty(url)) {
      ContentValues values = new ContentValues();
      values.put("is_bookmark","0");
      result = context.getContentResolver().update(BrowserDataProvider.contentUri, values,
          "url=?",
          new String[] { url });
    }
    return result;
  }
  
  /**
   * bookmark a URL in BrowserProvider, inserting a new row if none has the URL
   * 
   * @param context
   * @param url
   * @param title
   */
  public static void addBookmark(Context context, String url, String title) {
    // URLs that URLUtil rejects are dropped silently, with no insert and no error.
    if (URLUtil.isValidUrl(url)) {
      // check exist
      ContentValues values = new ContentValues();
      values.put("is_bookmark", 1);
      // Updating first reuses a row the URL already has, for instance from history, so bookmarking
      // it adds no duplicate and leaves that row's title unchanged; only when no row matched is a
      // new row inserted with the title.
      long ret = context.getContentResolver().update(BrowserDataProvider.contentUri, values, "url=?", new String[] { url });
      if (ret <= 0) {
        ContentValues values2 = new ContentValues();
        values2.put("url", url);
        values2.put("title", title);
        values2.put("is_bookmark", 1);
        context.getContentResolver().insert(BrowserDataProvider.contentUri, values2);
      }
    }
  }

  // optionCode 0 removes, 1 adds
  public static boolean applyFavoriteChange(Context context, int optionCode, int fromId,
      String title, String url) {
    // Code 0 removes the URL and ignores fromId and title; code 1 passes fromId as the state of
    // setMostVisitedState, so it must be 1 to 4 for a write to happen.
    if (optionCode == 0) {
      return removeMostVisited(context, url);
    } else if (optionCode == 1) {
      return setMostVisitedState(context, fromId, title, url);
    } else {
      throw new RuntimeException("只支持添加和删除");
    }
  }

  /**
   * Being static synchronized, calls lock BookmarkDao.class, so two of them cannot interleave
   * their check and writes; the other methods here take no lock. Returns false for an empty URL,
   * an unknown state, or a write that changed nothing.
   */
  public synchronized static boolean setMostVisitedState(Context context, int state, String title, String url) {
    if (!TextUtils.isEmpty(url)) {
      boolean dbExisted = isMostVisited(context, url);
      // Rows already flagged for this URL lose the flag before re-flagging; the rows themselves,
      // with their bookmark and history data, stay.
      if (dbExisted && (state == 1 || state == 2)) {
        ContentValues unflag = new ContentValues();
        unflag.put("is_most_visist", 0);
        context.getContentResolver().update(BrowserDataProvider.contentUri, unflag, "url=? and is_most_visist =1 " , new String[] { url });
      }
      // States 1 and 2 only flag rows that already exist: with no row for the URL the update
      // returns 0 and the method returns false, and the title argument is unused.
      if (state == 1 || state == 2) {
        String key = "url = ? ";
        String[] value =  new String[]{url};
        ContentValues cv = new ContentValues();
        cv.put("is_most_visist", 1);
        // getMostVisitedSites sorts ascending by this time, so re-flagging an existing site moves
        // it to the end of that list.
        cv.put("date_add_fav", System.currentTimeMillis());
        long ret = context.getContentResolver().update(BrowserDataProvider.contentUri, cv, key, value);
        if (ret  <= 0) {
          return false;
        }
      } else if (state == 3) {
        String key = "url = ? ";
        String[] value =  new String[]{url};
        
        ContentValues cv = new ContentValues();
        cv.put("is_most_visist", 1);
        cv.put("title", title);
        cv.put("date_add_fav", System.currentTimeMillis());
        long ret = context.getContentResolver().update(BrowserDataProvider.contentUri, cv, key, value);
        if (ret  <= 0) {
          ContentValues cv2 = new ContentValues();
          cv2.put("title", title);
          cv2.put("url", url);
          cv2.put("is_most_visist", 1);
          cv2.put("date_add_fav", System.currentTimeMillis());
          if (null == context.getContentResolver().insert(BrowserDataProvider.contentUri, cv2)) {
            return false;
          }
        }
      } else if (state == 4) {
        String key = "url=?";
        String[] value =  new String[]{url};
        ContentValues cv = new ContentValues();
        cv.put("is_most_visist", 1);
        cv.put("title", title);
        cv.put("date_add_fav", System.currentTimeMillis());
        long ret = context.getContentResolver().update(BrowserDataProvider.contentUri, cv, key, value);
        if (ret  <= 0) {
          ContentValues cv2 = new ContentValues();
          cv2.put("title", title);
          cv2.put("url", url);
          cv2.put("is_most_visist", 1);
          cv2.put("date_add_fav", System.currentTimeMillis());
          if (null == context.getContentResolver().insert(BrowserDataProvider.contentUri, cv2)) {
            return false;
          }
        }
      } else {
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  public static boolean removeMostVisited(Context context, String url) {
    // Clears the flag and resets date_add_fav on every row with this URL; a null url becomes the
    // text "null" through String.valueOf.
    ContentValues cv = new ContentValues();
    cv.put("is_most_visist", 0);
    cv.put("date_add_fav", 0);
    String where = "url= ?";
    String[] whereArgs = new String[] { String.valueOf(url) };
    long ret = context.getContentResolver().update(BrowserDataProvider.contentUri,
        cv, where , whereArgs);
    // set most visit count to 0
    ContentValues cv2 = new ContentValues();
    cv2.put("visits", 0);
    cv2.put("modified", 0);
    // Also zeroes visits and modified for the URL in the history provider; that update's count is
    // ignored, so the result reflects only the first update.
    context.getContentResolver().update(HistoryContract.CONTENT_URI, cv2, where , whereArgs);
    return ret > 0;
  }

  public static boolean updateBookmarkTitle(Context context,
                                            String url, String title, String id, String oldUrl, String oldTitle) {
    // Rewrites both title and url of the row whose _id equals id, and returns true when at least
    // one row changed.
    boolean result = false;
    ContentValues values = new ContentValues();
    values.put("title", title);
    values.put("url", url);
    int ret = context.getContentResolver().update(
        BrowserDataProvider.contentUri,
        values,
        "_id" + "=?",
        new String[]{id});

    if (ret > 0)
      result = true;
    return result;
  }

  /**
   * get most visited websites, ordered by the date they were added
   * 
   * @param context
   * @return the sites, or null if there are none
   */
  public static ArrayList<NavSite> getMostVisitedSites(Context context) {
    // Stays null when nothing is flagged, so callers get null rather than an empty list and must
    // check for it.
    ArrayList<NavSite> results =  null;
    String[] projection = new String[] { "_id", "title", "url"};
    String selection = "is_most_visist = 1 ";
    String sortOrder = "date_add_fav asc"; // add date : ascend order 
    Cursor cursor = context.getContentResolver().query(BrowserDataProvider.contentUri,
          projection, selection, null, sortOrder);

    if (null != cursor && cursor.getCount() > 0) {
      results = new ArrayList<NavSite>();
      int itemIdIndex = cursor.getColumnIndex("_id");
      int itemTitleIndex = cursor.getColumnIndex("title");
      int itemUrlIndex = cursor.getColumnIndex("url");
      while(cursor.moveToNext()) {
        int idValue = cursor.getInt(itemIdIndex);
        String titleValue = cursor.getString(itemTitleIndex);
        String urlValue = cursor.getString(itemUrlIndex);
        NavSite favorite = new NavSite(titleValue, urlValue);
        // The integer _id is stored as a decimal string, so 42 becomes "42".
        favorite.id = ""+idValue;
        results.add(favorite);
      }
    }
    if (null != cursor) {
      cursor.close();
    }
    return results;
  }
  
  /**
   * get count for most visited websites
   * 
   * @param context
   * @return favorite sites count
   */
  public static int countMostVisited(Context context) {
    int count = 0;
    String[] projection = new String[] { "_id" };
    String selection = "is_most_visist = 1 ";
    Cursor cursor = context.getContentResolver().query(BrowserDataProvider.contentUri,
          projection, selection, null, null);
    if (null != cursor) {
      count = cursor.getCount();
      cursor.close();
    }
    return count;
  }

  /**
   * To set all the history flag to 0;
   * 
   * @param context
   */
  public static int clearHistoryFlags(Context context) {
    int ret = 0;
    ContentValues cv = new ContentValues();
    cv.put("is_history", 0);
    // Touches every row with the history flag and leaves their other flags, so countHistory then
    // returns 0; the result is the number of rows changed.
    ret = context.getContentResolver().update(BrowserDataProvider.contentUri, cv,
        "is_history = 1", null);

    return ret;
  }

  /*
   * unflag the bookmark with the given row id, but do not remove the row
   * 
   * @param context
   */
  public static void clearBookmarkFlag(Context context, String rowId) {
    ContentValues cv = new ContentValues();
    cv.put("is_bookmark", 0);
    // Matches on _id, not URL; the update count is only logged, so an unknown row id passes
    // silently.
    int ret = context.getContentResolver().update(BrowserDataProvider.contentUri, cv,
        "_id=?",
        new String[] {rowId});
    DebugLog.logDebug("BookmarkDao", "delrelout:" + ret);
  }
  
  /**
   * Check if the url matches one of the bookmarks Return true if so and false
   * if not.
   */
  public static boolean isBookmarked(Context context, String url) {
    boolean bRet = false;
    // A null context or empty URL returns false without querying.
    if (null != context && !TextUtils.isEmpty(url)) {
      Cursor c = context.getContentResolver().query(BrowserDataProvider.contentUri, 
          null, "url=? and is_bookmark=1 ",
          new String[] { url }, null);
      if (c != null && c.getCount() > 0) {
        c.close();
        bRet = true;
      } else if (null != c) {
        c.close();
      }
    }
    return bRet;
  }
}
