/*
 * Receives the list position of the home menu row the user tapped.
 */
package com.dorriren.widget;

public interface MenuItemSelectedListener {

	public void onItemSelected(int index);
}
