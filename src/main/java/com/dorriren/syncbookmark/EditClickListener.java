/*
 * Opens the adapter's edit dialog for the row its holder is bound to, copying the holder's row id,
 * URL and title into a BookmarkJsonItem at click time.
 */
package com.dorriren.syncbookmark;

import android.view.View;

class EditClickListener implements View.OnClickListener {
  final BookmarkViewHolder holder;
  final BrowserBookmarksAdapterSimple adapter;

  EditClickListener(BookmarkViewHolder holder, BrowserBookmarksAdapterSimple adapter) {
    this.holder = holder;
    this.adapter = adapter;
  }

  @Override
  public void onClick(View paramView) {
    BookmarkJsonItem jsonItem = new BookmarkJsonItem();
    jsonItem.rowId = holder.rowId;
    jsonItem.url = holder.url;
    jsonItem.name = holder.title;
    holder.adapter.showEditDialog(holder.adapter.getContext(), jsonItem);
  }
}
