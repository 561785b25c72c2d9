/*
 * Source of a byte count, such as a cache file's current size.
 */
package com.dorriren.browser;

public interface SizeSource {
	public long getSize();
}
