/*
 * Callback invoked with the position of the tab that was selected.
 */
package com.dorriren.widget;

public interface OnTabSelectedListener {
	void onTabSelected(int position);
}
