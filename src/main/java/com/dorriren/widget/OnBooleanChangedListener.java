package com.dorriren.widget;

/**
 * Callback that receives a single boolean value when it changes.
 */
public abstract interface OnBooleanChangedListener {
	public abstract void onChanged(boolean paramBoolean);
}
