package com.dorriren.browser;

import android.content.Context;

/**
 * Stores the app cache limit and quota.  Limit is the
 * maximum allowable cache size.  Quota starts with the existing cache size
 * or 1/4 of the limit, whichever is larger.
 */
public class CacheQuota{
    private StorageStats storage;
    
    private final long limit; // max allowable cache size
    private long quota; // initial cache size or 1/4 limit
    
    public CacheQuota(Context context, StorageStats storage, SizeSource currentSize) {
    	this.storage = storage;
    	limit = computeLimit();
    	// For example, a 100 MB limit and a 30 MB cache file give a 30 MB quota.
    	quota = Math.max(limit / 4, currentSize.getSize());
    }
    
    /**
     * Returns 0 when a size is not positive, when available exceeds total, or when the result is
     * under 1 MB. Example: 10 GB total is 10240 MB, floor(log10) is 4, and 2<<4 is 32, giving 320
     * MB. With 1 GB available, half is 512 MB, so the quota is 320 MB.
     */
    static long computeQuota(long totalBytes, long availableBytes) {
    	// Require positive values
    	if (totalBytes <= 0 || availableBytes <= 0 || availableBytes > totalBytes) {
    		return 0;
    	}
    	
    	// Default quota is the smaller of a fraction of the total space
    	// (smaller disks allow larger fractions) and half the available space.
    	long defaultQuota = (long) Math.min(Math.floor(totalBytes / (2 << (int) Math.floor(Math.log10(totalBytes / (1024 * 1024))))),
    										Math.floor(availableBytes / 2));
    	
    	// Round up to the next megabyte.
    	if (defaultQuota < 1024 * 1024) {
    		return 0;
    	}
    	// Adds one megabyte for any remainder; for example, 1.5 MB becomes 2 MB.
    	return ((defaultQuota % (1024 * 1024) != 0 ? 1 : 0) + (defaultQuota / (1024 * 1024))) * (1024 * 1024);
    }
    
    private long computeLimit() {
        long availableBytes = storage.getAvailableBytes();
        long totalBytes = storage.getTotalBytes();

        return computeQuota(totalBytes, availableBytes);
    }
    
    public long getQuota() {
        return quota;
    }    
}
