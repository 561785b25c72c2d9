/*
 * Supplies the indicator color to draw for a given position.
 */
package com.dorriren.widget;

public interface IndicatorColorProvider {
	int getIndicatorColor(int position);
}
