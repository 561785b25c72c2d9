package com.dorriren.widget;

public abstract interface OnTabSelectedListener {
	public abstract void onTabSelected(int paramInt);
}
