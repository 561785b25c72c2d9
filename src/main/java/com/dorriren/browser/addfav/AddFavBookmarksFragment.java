/*
 * Bookmarks tab of the add-site screen. It queries BrowserDataProvider for rows with is_bookmark =
 * 1 through loader id 1 and hands the cursor to an AddFavBookmarksListAdapter. The loader is
 * restarted whenever a view is created and destroyed with the view. An empty or null result moves
 * the host activity to the history tab.
 */
package com.dorriren.browser.addfav;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorriren.R;
import com.dorriren.provider.BrowserDataProvider;

/**
 * Raw LoaderCallbacks type, so onLoadFinished receives an Object and casts it to Cursor.
 */
public class AddFavBookmarksFragment extends Fragment implements
		LoaderManager.LoaderCallbacks {
	private AddFavBookmarksListAdapter adapter;
	private ListView listView;

	private Context context;

	/**
	 * Example: a query returning 0 bookmarks swaps in the empty cursor and then calls
	 * setCurrentTab(1) on the host activity.
	 */
	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		adapter.changeCursor(cursor);
		if (cursor == null || cursor.getCount() == 0) {
			AddFavActivity activity = (AddFavActivity) getActivity();
			if (activity != null) {
				activity.setCurrentTab(1);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The adapter starts with no cursor, so it already exists when onCreateView attaches it to
		// the list.
		adapter = new AddFavBookmarksListAdapter(this.context,
				R.layout.add_fav_item, null, true);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(),
				BrowserDataProvider.contentUri, AddFavColumns.PROJECTION, "is_bookmark = 1 ",
				null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.browser_bookmark_layout, container,
				false);
		listView = (ListView) v.findViewById(R.id.bookmark_listview); // 列表项
		// 空view
		listView.setEmptyView(v.findViewById(android.R.id.empty));
		listView.setAdapter(adapter);
		// restartLoader, not initLoader, so each new view runs a fresh query rather than reusing
		// an earlier result.
		getLoaderManager().restartLoader(1, null, this);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getLoaderManager().destroyLoader(1);
	}

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		onCursorLoaded(loader, (Cursor) cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the cursor before the loader releases its data; changeCursor closes the previous
		// cursor.
		adapter.changeCursor(null);
	}
}
