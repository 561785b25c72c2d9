/*
 * Callback through which the adapter's insert-icon taps pass a suggestion's display text to its
 * owner.
 */
package com.dorriren.browser.urlenter;

public interface TextChosenListener {
	public void onTextChosen(String text);
}
