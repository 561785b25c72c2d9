/*
 * Declares an empty class with no fields or methods.
 */
package com.dorriren.browser.urlenter;

class SuggestionsPlaceholder {
}
