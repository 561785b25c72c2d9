/*
 * Cursor adapter for bookmark rows that shows each title and URL and marks rows whose
 * is_most_visist column is 1 as already added. Only rows not yet added get a click listener on
 * their add button, carrying the row's id, title and URL.
 */
package com.dorriren.browser.addfav;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

public class AddFavBookmarksListAdapter extends ResourceCursorAdapter {
	Context context;
	
	public AddFavBookmarksListAdapter(Context context, int layout, Cursor c,
			boolean autoRequery) {
		super(context, layout, c, true);
		this.context = context;
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Rows built by newView already carry a holder; this creates one for any view that lacks
		// it.
		AddFavBookmarksViewHolder viewHolder = (AddFavBookmarksViewHolder) view.getTag();
		
		if (viewHolder == null) {
			viewHolder = new AddFavBookmarksViewHolder(this, view);
			view.setTag(viewHolder);
		}
		
		String title = cursor.getString(cursor.getColumnIndex("title"));
		viewHolder.titleView.setText(title);

		String url = cursor.getString(cursor.getColumnIndex("url"));
		viewHolder.urlView.setText(url);
		viewHolder.setAdded(cursor.getInt(cursor.getColumnIndex("is_most_visist")) == 1);
		
		// Column 0 of the projection is used as the row id.
		long itemId = cursor.getLong(0);
		
		if (cursor.getInt(cursor.getColumnIndex("is_most_visist")) == 0) {
			viewHolder.addButton.setOnClickListener(new AddFavBookmarksClickListener(this, mContext, itemId, 1, 1, title, url));
		} else {
			// Clearing the listener keeps a recycled view from keeping the add action of the row
			// it showed before.
			viewHolder.addButton.setOnClickListener(null);
		}
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		view.setTag(new AddFavBookmarksViewHolder(this,view));
		return view;
	}
}
