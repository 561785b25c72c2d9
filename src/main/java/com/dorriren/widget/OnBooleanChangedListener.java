/*
 * Callback that receives a boolean value each time it changes.
 */
package com.dorriren.widget;

public interface OnBooleanChangedListener {
	void onChanged(boolean value);
}
