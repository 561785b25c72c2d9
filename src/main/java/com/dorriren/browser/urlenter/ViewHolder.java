/*
 * Caches a row's text views so applyTheme can colour those that bindItem or bindAppItem filled:
 * title and subtitle for text rows, name and size for app rows.
 */
package com.dorriren.browser.urlenter;

import android.widget.TextView;

final class ViewHolder {
	//浏览建议文本
	TextView titleView;
	TextView subtitleView;
	final SuggestionsAdapter adapter;
	ViewHolder(SuggestionsAdapter adapter){
		this.adapter=adapter;
	}

	// 推荐应用条目
	TextView appNameView;
	TextView appSizeView;
}
