/*
 * Reports the total and available bytes of a storage area, as CacheQuota reads them.
 */
package com.dorriren.browser;

public interface StorageStats {
	public long getAvailableBytes();
	public long getTotalBytes();
}
