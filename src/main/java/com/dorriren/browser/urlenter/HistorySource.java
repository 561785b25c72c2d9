/*
 * Supplies past searches from the search content provider as TYPE_SEARCH suggestions; updateQuery
 * swaps in a fresh cursor positioned on its first row, and currentSuggestion reads that row.
 */
package com.dorriren.browser.urlenter;

import com.dorriren.provider.SearchContract;

class HistorySource extends SuggestionSource {

	SuggestionsAdapter adapter;
	HistorySource(SuggestionsAdapter adapter){
		super(adapter);
		this.adapter = adapter;
	}
	@Override
	public void updateQuery(CharSequence text) {
		if(cursor!=null) cursor.close();
	String[] projection = new String[] {
             "search"
    };
   String kw = "search like ?";
   // Wildcards on both sides make this a substring match, so typing ab matches stored abc and xab.
   String[] kwArgs = new String[] { "%"+text+"%" };
	cursor =  adapter.context.getContentResolver().query(SearchContract.CONTENT_URI, projection, kw, kwArgs,"_id desc ");
	if(cursor!=null){
		cursor.moveToFirst();
	}
}
	@Override
	public SuggestionItem currentSuggestion() {
		SuggestionItem item = null;
		if (cursor != null && !cursor.isAfterLast()) {
			final String searchText = cursor.getString(0);
			item = new SuggestionItem(searchText, null,
					SuggestionType.TYPE_SEARCH);
		}
		return item;
	}

}
