package com.dorriren.widget;

/**
 * Supplies the indicator color for a given position.
 */
public abstract interface IndicatorColorProvider {
	public abstract int getIndicatorColor(int paramInt);
}
