/*
 * Bitmap cache keyed by URL with a byte budget of a quarter of the maximum heap. put adds each
 * bitmap's size to a running total and evicts least recently used entries until the total fits
 * again.
 */
package com.dorriren.common.lazylist;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    /**
     * Access order makes get move an entry to the end, so iteration starts with the least recently
     * used entry.
     */
    private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));// Last argument true for LRU ordering
    private long currentSize = 0;
    private long maxSize = 0;

    public MemoryCache() {
        setMaxSize(Runtime.getRuntime().maxMemory() / 4);
    }

    /**
     * Stops as soon as the total is back within the limit; a single bitmap larger than the limit
     * evicts everything, including itself.
     */
    private void trimToSize() {
        if (currentSize > maxSize) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();// least recently accessed item will be the first one iterated
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                currentSize -= sizeOf(entry.getValue());
                iter.remove();
                if (currentSize <= maxSize)
                    break;
            }
            Log.i("MemoryCache", "Clean cache. New size " + cache.size());
        }
    }

    /**
     * Example: a 400x300 ARGB_8888 bitmap with 1600-byte rows counts as 480000 bytes.
     */
    long sizeOf(Bitmap value) {
        if (value == null) {
            return 0;
        }
        return value.getRowBytes() * value.getHeight();
    }

    public Bitmap get(String id) {
        Bitmap bitmap = null;
        try {
            if (!cache.containsKey(id))
                bitmap = null;
            else
                bitmap = cache.get(id);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    public void clear() {
        try {
            cache.clear();
            currentSize = 0;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public void setMaxSize(long newMaxSize) {
        maxSize = newMaxSize;
        Log.i("MemoryCache", "MemoryCache will use up to " + maxSize / 1024. / 1024. + "MB");
    }

    /**
     * The old entry's size is subtracted before replacement, so the total counts each key once.
     */
    public void put(String id, Bitmap bitmap) {
        try {
            if (cache.containsKey(id))
                currentSize -= sizeOf(cache.get(id));
            cache.put(id, bitmap);
            currentSize += sizeOf(bitmap);
            trimToSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
