/*
 * Cursor adapter for the add-favorite list. newView inflates the row and stores an
 * AddFavListViewHolder in its tag. bindView fills that holder and marks rows whose is_most_visist
 * is 1 as added; other rows get an add button wired to AddFavListClickListener with mode 1 and
 * position 1.
 */
package com.dorriren.browser.addfav;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 添加收藏列表的适配器。
 * <p>
 * 通过 Tag 复用条目的 Holder，避免重复的 findViewById。
 */
public class AddFavListAdapter extends ResourceCursorAdapter {
	Context appContext;

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		AddFavListViewHolder holder = (AddFavListViewHolder) view.getTag();

		// A view reaching bindView without a holder gets one here, so binding never depends on
		// newView having run.
		if (holder == null) {
			holder = new AddFavListViewHolder(this, view);
			view.setTag(holder);
		}

		String title = cursor.getString(2);
		holder.titleView.setText(title);
		String url = cursor.getString(1);
		holder.urlView.setText(url);
		holder.setAdded(cursor.getInt(cursor.getColumnIndex("is_most_visist"))==1?true:false);

		long id = cursor.getLong(0);

		if (cursor.getInt(cursor.getColumnIndex("is_most_visist")) == 0) {
			holder.addButton.setOnClickListener(new AddFavListClickListener(this, mContext, id, 1, 1, title,url));
		} else {
			// Row views are recycled, so without clearing it an added row could keep the listener
			// of the unadded row it last showed.
			holder.addButton.setOnClickListener(null);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		view.setTag(new AddFavListViewHolder(this, view));
		return view;
	}

	/**
	 * The context also serves the add button's change (appContext).
	 */
	protected AddFavListAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c);
		appContext = context;
	}

}
