/*
 * Keeps the adapter's selection in step with one row's checkbox: checking adds the holder's rowId
 * to selectedRowIds of the holder's own adapter, and unchecking removes it.
 */
package com.dorriren.syncbookmark;

import android.widget.CompoundButton;

/**
 * checkbox选中回调
 */
class BookmarkCheckedListener implements CompoundButton.OnCheckedChangeListener
{

    final BookmarkViewHolder holder;
    final BrowserBookmarksAdapterSimple adapter;

    BookmarkCheckedListener(BookmarkViewHolder holder,
                                        BrowserBookmarksAdapterSimple adapter)
    {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            holder.adapter.selectedRowIds.add(holder.rowId);
        } else
        {
            holder.adapter.selectedRowIds.remove(holder.rowId);
        }
    }
}
