/*
 * Filters the suggestion list on each input change. performFiltering runs on a worker thread: it
 * starts the remote fetch, re-queries every source, stores the collected local items in the
 * adapter under its lock, and builds the merged results. publishResults then installs those
 * results on the UI thread. Remote results arrive later through SuggestTask, which rebuilds the
 * results on its own.
 */
package com.dorriren.browser.urlenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

class SuggestFilter extends Filter {
	final SuggestionsAdapter adapter;
	SuggestFilter(SuggestionsAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	
	private boolean allowEmptyQuery(){
		return true;
	}
	// 在UI线程上启动联网获取建议的任务
	void postSearch(CharSequence s){
		// Blank or whitespace-only input clears the remote results instead of fetching, so
		// suggestions from an earlier query do not reappear in the next build.
		if (TextUtils.isEmpty(s) || s.toString().trim().length() == 0 ) {
			adapter.fetchedResults=null;
		}else{
		((Activity)adapter.context).runOnUiThread(new SearchRunnable(this,s));
		}
	}
	void collectSuggestions(List<SuggestionItem> results, CharSequence s) {
		int maxCount = adapter.maxLines();
		boolean isUrl = s !=null ? UrlInputView.isUrl(s.toString()): false; 
		// Sources are visited in list order, so earlier sources fill the line budget first.
		for (int i = 0; i < adapter.mSources.size(); i++) {
			SuggestionSource source = adapter.mSources.get(i);
			// Ignore non url input
			if (source instanceof HistorySource && !isUrl) continue;
			
			int count = Math.min(source.count(), maxCount);  //如果历史取得了10条，而limit是4，那么只需要去4条
			maxCount -= count;  //剩下可取多少条
			for (int x = 0; x < count; x++) {
				results.add(source.currentSuggestion());
				// The current row is taken before advancing; when moveToNext reports no further
				// row, the loop stops even if count would allow more.
				if (!source.moveToNext()) break;
			}
		}
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		// A null result converts to empty text; otherwise text wins and url is the fallback, so an
		// item with text null and url x yields x.
		return (resultValue == null) ?
                "" :
              ((SuggestionItem) resultValue).text != null ?
            		  ((SuggestionItem) resultValue).text  :((SuggestionItem) resultValue).url;
	}
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		adapter.currentText = constraint;
		Log.i("AAA", " currentText " +adapter.currentText);
		if (!TextUtils.isEmpty(adapter.currentText) ){
		}
		// Compiled as a literal, so characters such as . or * in the input match themselves when
		// rows are highlighted.
		if(adapter.highlightPattern == null || 
				adapter.highlightPattern.pattern() != ( adapter.currentText  != null ?  adapter.currentText.toString():"")){
			adapter.highlightPattern = Pattern.compile( adapter.currentText  != null ?  adapter.currentText.toString():"", Pattern.LITERAL);
		}
		FilterResults sr = new FilterResults();
		if ( TextUtils.isEmpty(constraint) &&
				  !allowEmptyQuery()) {
		 
			sr.count = 0;
			sr.values = null;
		} else {
			// This only posts the remote fetch; its items are not in this FilterResults but are
			// merged later by SuggestTask.
			postSearch(constraint);                         //异步获取在线建议
			//START LOCAL HISTORY
			final ArrayList<SuggestionItem> localHistory = new ArrayList<SuggestionItem>();
			if (constraint != null && adapter.mSources.size() >0) {
				//对各个搜索建议来源进行过滤查询
				for(SuggestionSource src: adapter.mSources){
					 src.updateQuery(constraint);
				}
				collectSuggestions(localHistory,constraint);
			}
			// buildResults also runs from the SuggestTask path and reads historyResults under the
			// same lock, so the list is swapped here under it.
			synchronized (adapter.lock) {
				adapter.historyResults = localHistory;
			}
			SuggestionResults all = adapter.buildResults(constraint);
			sr.count = all.size();
			sr.values = all;
			//END LOCAL HISTORY
		}
		return sr;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Publish only fully processed results
		if (results.values == null || results.values instanceof SuggestionResults)
		{	
			adapter.results = (SuggestionResults) results.values;
			adapter.notifyDataSetChanged();	
		
		}
	}
}
