package com.dorriren.browser.urlenter;

/**
 * Ordinals double as adapter view types. MAX_ITME_SIZE must stay last as the type count.
 */
public enum SuggestionType {

	// Recent History
	TYPE_HISTORY, 
	TYPE_BOOKMARK, 
	// Web Search
	TYPE_SUGGEST_URL, 
	TYPE_SEARCH, 
	TYPE_SUGGEST, 
	TYPE_VOICE_SEARCH, 

	TYPE_RECOMMEND_APP, 
	TYPE_SUGGEST_SEARCH, 
	//Key Word
	TYPE_SEARCH_KEY_WORD,
	// Our Pushed
	TYPE_OUR_PUSHED_APP, 
	TYPE_OUR_PUSHED_WEB, 
	MAX_ITME_SIZE

}
