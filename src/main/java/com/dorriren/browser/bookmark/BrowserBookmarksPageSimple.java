/*
 * Fragment listing bookmarks: loader 110 asks the browser provider for rows with is_bookmark = 1,
 * newest first, and feeds them to BrowserBookmarksAdapterSimple. A normal tap returns the row's
 * url to the caller as an activity result and finishes. A long press, or the manage button handled
 * by BookmarkManageClickListener, enters manage mode; there, taps toggle the row checkbox and the
 * host's bar switches to its manage child. The host must implement BookmarkManageHost, and pager
 * swiping stays off while managing. The listener classes read this fragment's package-private
 * fields directly.
 */
package com.dorriren.browser.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dorriren.R;
import com.dorriren.provider.BrowserDataProvider;
import com.dorriren.syncbookmark.BookmarksLoader;
import com.dorriren.syncbookmark.BrowserBookmarksAdapterSimple;

import java.util.ArrayList;

/**
 * 浏览器的收藏夹页面。
 */
public class BrowserBookmarksPageSimple extends Fragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	/**
	 * Set true when a long press starts manage mode.
	 */
	public boolean selectMode = false;
	BookmarkManageHost manageHost;
	Context context;
	ListView listView;
	BrowserBookmarksAdapterSimple adapter;
	View backToOneView;
	private View rootView;
	private View.OnClickListener manageClickListener = new BookmarkManageClickListener(this);
	BookmarkScrollHandler scrollHandler = new BookmarkScrollHandler(this);
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> urls = new ArrayList<String>();
	ArrayList<String> ids = new ArrayList<String>();
	@Override
	public void onAttach(Activity activity) {
		// A host that does not implement BookmarkManageHost fails here with ClassCastException.
		manageHost = (BookmarkManageHost)activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Created with a null cursor so the list can be bound before loader 110 delivers data.
		adapter = new BrowserBookmarksAdapterSimple(context,R.layout.bookmarkitem, null, true);
		setHasOptionsMenu(true);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Loader<Cursor> loader = null;
		switch(id){
		case 110:
			loader = new CursorLoader(getActivity(), BrowserDataProvider.contentUri, BookmarksLoader.projection,
					"is_bookmark = 1", null, "date DESC");
			break;
		// Id 119 is accepted but yields no loader; any id other than 110 or 119 throws.
		case 119:
			break;
		default:
			throw new UnsupportedOperationException("Unknown loader id " +id);
		}
		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.browser_bookmark_layout, container, false);
		// Manage bar buttons are routed to this fragment. Registering with the view (not in
		// onCreate) keeps the listeners when a restored fragment is created before the host binds
		// its buttons.
		manageHost.setBookmarkManagerBtnsClickListener(manageClickListener);
		listView = (ListView)rootView.findViewById(R.id.bookmark_listview);
		listView.setEmptyView(rootView.findViewById(android.R.id.empty));

		listView.setOnScrollListener(new BookmarkScrollListener(this));
		listView.setAdapter(adapter);
		backToOneView= rootView.findViewById(R.id.backtoone);
		backToOneView.setOnClickListener(new BackToOneClickListener(this));
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		// restartLoader makes every new view run a fresh query rather than reuse an earlier
		// result.
		getLoaderManager().restartLoader(110, null, this);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Destroying loader 110 along with the view stops deliveries to a torn-down list; the
		// reset callback then detaches the cursor.
		getLoaderManager().destroyLoader(110);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) ((BrowserBookmarksAdapterSimple) parent.getAdapter()).getItem(position);
		CheckBox box = (CheckBox) view.findViewById(R.id.delcheckbox);
		// Checkbox visibility stands in for the manage-mode check.
		if(box.getVisibility() == View.VISIBLE){// 管理模式下切换勾选状态
			box.setChecked(box.isChecked()?false:true);
			
		}else{
			Intent intent = new Intent();
			// Column 1 holds the url; a null row or null url leaves the tap without effect.
			if (cursor!=null && cursor.getString(1) != null)
			{
				intent.setData(Uri.parse(cursor.getString(1)));
				// context is the same activity stored in onCreate, so this result is the one
				// delivered when it finishes.
				getActivity().setResult(Activity.RESULT_OK, intent);
				((Activity)this.context).finish();
			}
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		loadBookmarkCursor(loader, (Cursor) data);
	}
	public void loadBookmarkCursor(Loader<Cursor> loader, Cursor result){
		int id = loader.getId();
		switch(id){
		case 110:
			// changeCursor also closes the cursor it replaces.
			adapter.changeCursor(result);
			// backToOneView is shown only while titles has entries.
			if(titles.size() == 0){
				backToOneView.setVisibility(View.GONE);
			}else{
				backToOneView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onLoaderReset(final Loader loader) {
		int id = loader.getId();
		switch(id){
		case 110:
			// Detaches the cursor before the loader closes it.
			adapter.changeCursor(null);
			break;	
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Cursor cursor = (Cursor) ((BrowserBookmarksAdapterSimple) parent
				.getAdapter()).getItem(position);
		// Column 0 of the pressed row is passed on as the id to preselect.
		String url = cursor.getString(0);
		selectMode = true;
		// 收藏历史控制滑翔
		((HisFavViewPager) this.getActivity().findViewById(R.id.pager))
				.setScrollEnabled(false);
		enterManageMode(url);
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	/**
	 * A null url enters manage mode with nothing selected, as the manage button does; nothing
	 * happens while adapter is null.
	 */
	final void enterManageMode(String url) {
		if (this.adapter != null) {
			if (url != null) {
				adapter.addSelectedRowId(url);
			}
			adapter.setDisplayMode(true);

			// notifyDataSetChanged rebinds visible rows so they pick up the new display mode; the
			// host then shows manage child 1.
			adapter.notifyDataSetChanged();
			manageHost.showBookmarkManageButtons(1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}
	private void reloadWithSelection(String text,String[] selArgs) {
		Loader<Cursor> loader = this.getLoaderManager().getLoader(110);
		if(loader != null){
			BookmarksLoader bookmarksLoader = (BookmarksLoader) loader;
			bookmarksLoader.setSelection(text);
			bookmarksLoader.setSelectionArgs(selArgs);
			bookmarksLoader.forceLoad();
		}
	}
	
}
