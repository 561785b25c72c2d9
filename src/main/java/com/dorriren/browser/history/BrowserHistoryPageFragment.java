package com.dorriren.browser.history;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import com.dorriren.browser.bookmark.HisFavViewPager;
import com.dorriren.browser.bookmark.HistoryAndFavoriteActivity;
import com.dorriren.provider.BrowserDataProvider;
import com.dorriren.syncbookmark.BookmarkDao;

import java.util.ArrayList;

/**
 * 浏览器的历史记录页面: history rows grouped by date. A tap returns the row's URL to the caller;
 * the history manage bar of the host activity enters manage mode, deletes the ticked rows or
 * clears all history.
 */
public class BrowserHistoryPageFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        ExpandableListView.OnChildClickListener, View.OnClickListener {

    private static final int LOADER_HISTORY = 120;
    /** Column positions: 0 _id, 1 date (the grouping column), 2 title, 3 url. */
    private static final String[] PROJECTION = { "_id", "date", "title", "url" };

    private ExpandableListView historyList;
    private HistoryExpandableListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.history, container, false);
        historyList = (ExpandableListView) root.findViewById(R.id.history);
        historyList.setEmptyView(root.findViewById(R.id.history_empty));
        adapter = new HistoryExpandableListAdapter(getActivity(), 1);
        historyList.setAdapter(adapter);
        historyList.setOnChildClickListener(this);
        getLoaderManager().restartLoader(LOADER_HISTORY, null, this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((HistoryAndFavoriteActivity) getActivity()).setHistoryManagerBtnsClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getLoaderManager().destroyLoader(LOADER_HISTORY);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), BrowserDataProvider.contentUri, PROJECTION,
                "visits > 0 and is_history = 1 ", null, "date DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        adapter.changeCursor((Cursor) data);
        if (adapter.getGroupCount() > 0) {
            historyList.expandGroup(0);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.changeCursor(null);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (adapter.manageMode) {
            if (!adapter.checkedIds.remove(id)) {
                adapter.checkedIds.add(id);
            }
            adapter.notifyDataSetChanged();
            return true;
        }
        Cursor cursor = (Cursor) adapter.getChild(groupPosition, childPosition);
        if (cursor != null && cursor.getString(3) != null) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(cursor.getString(3)));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
        return true;
    }

    /** Shows the manage-mode bar (delete, delete all, done) in place of manage and remove-all. */
    private void setManageMode(boolean manage) {
        Activity activity = getActivity();
        adapter.manageMode = manage;
        adapter.checkedIds.clear();
        adapter.notifyDataSetChanged();
        ((HisFavViewPager) activity.findViewById(R.id.pager)).setScrollEnabled(!manage);
        activity.findViewById(R.id.history_manager_bar).setVisibility(manage ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.history_manage).setVisibility(manage ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.history_removeall).setVisibility(manage ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_manage:
                setManageMode(true);
                break;
            case R.id.history_delete:
                removeFromHistory(new ArrayList<Long>(adapter.checkedIds));
                adapter.checkedIds.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.history_delete_all:
                clearHistory();
                setManageMode(false);
                break;
            case R.id.history_removeall:
                clearHistory();
                v.setEnabled(false);
                break;
            case R.id.history_ok:
                setManageMode(false);
                break;
        }
    }

    private void removeFromHistory(final ArrayList<Long> ids) {
        final Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("is_history", 0);
                for (Long id : ids) {
                    context.getContentResolver().update(BrowserDataProvider.contentUri, values, "_id=?",
                            new String[] { String.valueOf(id) });
                }
            }
        }).start();
    }

    private void clearHistory() {
        final Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BookmarkDao.clearHistoryFlags(context);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HistoryCleanup.cleanup(getActivity());
    }
}
