/*
 * Binds bookmark rows from a cursor to list items, each tagged with a BookmarkViewHolder, and
 * keeps the set of checked row ids. In edit mode (displayMode 1) each row's ViewSwitcher slides to
 * child 1 and the edit button slides in; mode 0 reverses both on the next bind. The edit button's
 * listener calls showEditDialog, which opens a dialog prefilled with the row's title and URL.
 */
package com.dorriren.syncbookmark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

public class BrowserBookmarksAdapterSimple extends ResourceCursorAdapter {
  /**
   * 0 for normal, 1 for edit; it doubles as the ViewSwitcher child index shown in each row.
   */
  private int displayMode = 0;
  Animation shakeAnimation = null;
  /**
   * Row ids of the checked rows. bindView checks it against holder.rowId, and
   * DeleteBookmarksTask passes each entry to clearBookmarkFlag, which matches on _id.
   */
  HashSet<String> selectedRowIds = new HashSet<String>();
  private Animation slideInLeftAnimation;
  private Animation slideOutLeftAnimation;
  private final Animation slideInRightAnimation;
  private final Animation slideOutRightAnimation;

  /**
   * Passes true for autoRequery and preloads the four slide animations bindView plays when a row
   * changes mode.
   */
  public BrowserBookmarksAdapterSimple(Context context, int resId, Cursor cursor, boolean begin) {
    super(context, resId, cursor, true);
    this.slideInLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left_modify);
    this.slideOutLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_left_modify);
    this.slideInRightAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right_modify);
    this.slideOutRightAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_modify);
  }


  /**
   * Builds the dialog from the row's jsonItem, with one EditBookmarkClickListener on both buttons
   * holding the two edit fields and the item; shakeAnimation is reloaded each time.
   */
  final void showEditDialog(Context context, BookmarkJsonItem jsonItem) {
    Dialog d = new Dialog(context, R.style.dialog);
    DialogModifyView content = new DialogModifyView(context);
    content.setUrlText(jsonItem.url);
    content.setTitleText(jsonItem.name);
    EditBookmarkClickListener listener = new EditBookmarkClickListener(this
        ,d, content.getNameEditText(), content.getUrlEditText(), jsonItem);
    shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
    content.setDoneButton("确定", listener);
    content.setCancelButton("取消", listener);
    d.setContentView(content);
    d.setCancelable(true);
    d.setCanceledOnTouchOutside(true);
    d.show();
    // The cast requires context to be an Activity; any other Context throws ClassCastException
    // here.
    ApplicationUtils.toggleKeyboardDelayed((Activity)context);
    MobclickAgent.onEvent(context, "favoeditFav");
  }
  

  Context getContext() {
    return mContext;
  }

  /**
   * Returns the live set, not a copy, so a caller's changes, such as clearing it, show up in the
   * next bind.
   */
  public HashSet<String> getSelectedRowIds() {
    return selectedRowIds;
  }


  public void addSelectedRowId(String rowId) {
    selectedRowIds.add(rowId);
  }
  
  public void setDisplayMode(boolean editMode) {
    displayMode = (editMode ? 1 : 0);
  }

  
  public void clearSelectedRowIds() {
    selectedRowIds.clear();
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // The tag is set in newView, so every recycled view already holds its holder.
    final BookmarkViewHolder holder = (BookmarkViewHolder) view.getTag();
    if ("0".equals("1")) {
      holder.linkLayout.setVisibility(View.GONE);
      holder.folderLayout.setVisibility(View.VISIBLE);
      holder.folderNameView.setText(cursor.getString(cursor.getColumnIndex(BookmarkDao.columns[2])));
      holder.rowId = cursor.getString(0);
    } else if ("0".equals("0")) {
      holder.linkLayout.setVisibility(View.VISIBLE);
      holder.folderLayout.setVisibility(View.GONE);
      // Columns are read by position, so the cursor must list _id, url and title first.
      holder.title = cursor.getString(2); 
      holder.url = cursor.getString(1);
      holder.nameView.setText(holder.title);
      holder.urlView.setText(holder.url);
      holder.rowId = cursor.getString(0);
      
      // A row already showing the current mode just drops any running animation; only a mode
      // change plays slide animations and toggles the edit button.
      if (holder.checkSwitcher.getDisplayedChild() == displayMode) {
        holder.checkSwitcher.clearAnimation();
      } else {
        holder.checkSwitcher.setInAnimation(slideInLeftAnimation);
        holder.checkSwitcher.setOutAnimation(slideOutLeftAnimation);
        holder.checkSwitcher.setDisplayedChild(displayMode);
        switch (displayMode) {
          case 0:
            holder.editButton.setVisibility(View.GONE);
            holder.editButton.startAnimation(slideOutRightAnimation);
            break;
          case 1:
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.startAnimation(slideInRightAnimation);
            break;
        }
      }
      
      // Recycled views would otherwise keep the previous row's check; setChecked also fires the
      // checkbox's listener when the state changes.
      holder.checkBox.setChecked(selectedRowIds.contains(holder.rowId));
    }
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view = super.newView(context, cursor, parent);
    view.setTag(new BookmarkViewHolder(this, view));
    return view;
  }
}
