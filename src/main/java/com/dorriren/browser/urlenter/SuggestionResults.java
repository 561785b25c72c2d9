package com.dorriren.browser.urlenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the suggestion list, in display order. A filter pass hands one over in
 * FilterResults.values and the adapter shows it.
 */
class SuggestionResults {
	final SuggestionsAdapter adapter;
	final List<SuggestionItem> items = new ArrayList<SuggestionItem>();

	SuggestionResults(SuggestionsAdapter adapter) {
		this.adapter = adapter;
	}

	void add(SuggestionItem item) {
		items.add(item);
	}

	int size() {
		return items.size();
	}
}
