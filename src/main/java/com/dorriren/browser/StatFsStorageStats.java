/*
 * StorageStats backed by android.os.StatFs for the path given at construction, multiplying block
 * counts by block size in long arithmetic.
 */
package com.dorriren.browser;

import android.os.StatFs;

public class StatFsStorageStats implements StorageStats {
	private StatFs stats;
	public StatFsStorageStats(String path) {
	    stats = new StatFs(path);
	}
	
	@Override
	public long getAvailableBytes() {
	    return (long) stats.getAvailableBlocks() * stats.getBlockSize();
	}

	@Override
	public long getTotalBytes() {
	    return (long) stats.getBlockCount() * stats.getBlockSize();
	}
}
