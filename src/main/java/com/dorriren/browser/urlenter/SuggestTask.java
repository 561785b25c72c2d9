/*
 * Fetches remote suggestions in the background. doInBackground passes the query to the adapter's
 * fetchSuggestions. onPostExecute stores the list as fetchedResults, rebuilds the merged results
 * with the same query, and schedules a redraw.
 */
package com.dorriren.browser.urlenter;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.List;

class SuggestTask extends AsyncTask {
	final SuggestionsAdapter adapter;
	CharSequence query = null;
	protected List<SuggestionItem> search(CharSequence... searchText) {
		if (searchText == null || searchText.length == 0) {
			return null;
		}
		// Kept so that applyResults rebuilds with the exact text this task fetched for.
		this.query = searchText[0];
		return adapter.fetchSuggestions(query.toString());
	}

	@Override
	protected Object doInBackground(Object... params) {
		return search((CharSequence[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyResults((List<SuggestionItem>) result);
	}

	SuggestTask(SuggestionsAdapter adapter) {
		this.adapter = adapter;
	}

	protected void applyResults(List<SuggestionItem> resultList) {
		adapter.fetchedResults = resultList;
		adapter.results = adapter.buildResults(query);// 重新构造建议结果
		((Activity) adapter.context)
				.runOnUiThread(new NotifyChangedRunnable(this));
	}
}
