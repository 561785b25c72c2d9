/*
 * Callback that receives the new integer index each time it changes.
 */
package com.dorriren.widget;

public interface OnIndexChangedListener {
	void onIndexChanged(int index);
}
