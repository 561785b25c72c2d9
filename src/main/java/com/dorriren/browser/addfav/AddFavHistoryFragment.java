/*
 * Fragment showing browsing history in an ExpandableListView for picking sites to add as
 * favorites. onCreateView builds the list and its AddFavHistoryAdapter, then restarts loader 1,
 * whose CursorLoader asks the browser provider for rows with visits > 0 and is_history = 1, newest
 * date first. The finished cursor goes to the adapter and group 0 is expanded; a reset clears the
 * adapter's cursor. HistoryCleanup runs when the fragment is destroyed.
 */
package com.dorriren.browser.addfav;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dorriren.R;
import com.dorriren.browser.history.HistoryCleanup;
import com.dorriren.provider.BrowserDataProvider;

/**
 * 添加收藏时使用的历史记录页面。
 * 
 * @see ExpandableListView
 */
public class AddFavHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks {

	ExpandableListView historyList;
	AddFavHistoryAdapter adapter;


	/**
	 * 载入历史数据，并展开第一组。
	 */
	public void loadHistoryCursor(final Loader<Cursor> loader, Cursor results) {
		int id = loader.getId();
		// Only loader 1 is handled; results from any other id are ignored.
		switch (id) {
		case 1:
			adapter.setHistoryCursor(results);
			historyList.expandGroup(0);
			break;
		}
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Uri.Builder builder = BrowserDataProvider.contentUri.buildUpon();
		CursorLoader loader = null;
		switch (id) {
		case 1:
			loader = new CursorLoader(getActivity(),builder.build(),
									  AddFavColumns.PROJECTION, 
									  "visits > 0 and is_history = 1 ", 
									  null, 
									  "date DESC");
			break;
		}
		// Null for any id other than 1.
		return loader;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.history, container, false);
		historyList = (ExpandableListView) root.findViewById(R.id.history);
		historyList.setEmptyView(root.findViewById(R.id.history_empty));
		adapter = new AddFavHistoryAdapter(getActivity());
		historyList.setAdapter(adapter);
		// restartLoader rather than initLoader, so each newly created view runs a fresh query
		// instead of reusing an earlier result.
		this.getLoaderManager().restartLoader(1, null, this);
		return root;
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		HistoryCleanup.cleanup(getActivity());
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		loadHistoryCursor(loader, (Cursor) data);
	}


	@Override
	public void onLoaderReset(Loader loader) {
		// The loader is about to close its cursor, so the adapter must stop referencing it here.
		adapter.setHistoryCursor(null);
	}
	
}
