/*
 * Offers saved keywords from shared preferences as TYPE_SEARCH_KEY_WORD suggestions, holding
 * matches in an in-memory list instead of a cursor. updateQuery rebuilds the list and resets
 * index, after which currentSuggestion and moveToNext walk it the way cursor-backed sources are
 * walked.
 */
package com.dorriren.browser.urlenter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

class KeywordSource extends SuggestionSource {

    final SuggestionsAdapter adapter;
	/**
	 * Position of the current keyword; reset to 0 on every query.
	 */
	int index = 0;
	List<String> keywords = new ArrayList<String>(10);
	KeywordSource(SuggestionsAdapter adapter) {
		super(adapter);
		this.adapter = adapter;
	}
	@Override
	public void updateQuery(CharSequence text) {
		index=0;
		keywords.clear();
		SharedPreferences prefs = PreferenceManager
         .getDefaultSharedPreferences(adapter.context);
         String keyword = prefs
         .getString(BrowserUrlEnterActivity.KEYWORD_PREF, "");
         if(!keyword.equals("")){
        	// The preference is one string joined by KEYWORD_SEPARATOR, and split treats that
        	// separator as a regex; each piece that contains the typed text is kept in stored
        	// order.
        	String[] str= keyword.split(BrowserUrlEnterActivity.KEYWORD_SEPARATOR);
        	for(int i=0;i<str.length;i++){
        		if(str[i].contains(text)){
        			keywords.add(str[i]);
        		}
        	}
         }
	}
	@Override
	boolean moveToNext(){ 
		// Returns false on the last element, so with 3 keywords index goes 0, 1, 2 and then stops.
		if(index < (keywords.size()-1)){
	   index ++ ;
		return true;}
		return false;
	}
	@Override
	public SuggestionItem currentSuggestion() {
			SuggestionItem item = null;
			// With no matches the list is empty, index 0 is past the end, and null is returned.
			if (keywords.size()-1 >= index) {
				String str = keywords.get(index);
				item = new SuggestionItem(str, null,
						SuggestionType.TYPE_SEARCH_KEY_WORD);
			}
			return item;
	}
	
	 // Returns the number of elements in the dataset.
	@Override
	public int count(){
		return keywords.size();
	}
	@Override
	public void closeCursor() {
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
