package com.dorriren.widget;

/**
 * Callback that receives the new index when it changes.
 */
public abstract interface OnIndexChangedListener {
	public abstract void onIndexChanged(int paramInt);
}
