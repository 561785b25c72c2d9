/*
 * Runs one load for loadInBackground on its own thread: it fetches through the asset-first path of
 * getBitmap, fills the memory cache and reports to the listener.
 */
package com.dorriren.common.lazylist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * this class is not intended for use with imageviews
 */
class CacheLoadTask implements Runnable {
    final ImageLoader loader;
    final String url;
    final ImageLoadListener callback;
    final View view;
    final String folder;

    CacheLoadTask(ImageLoader loader, String url, String folder, ImageLoadListener listener, View view) {
        this.loader = loader;
        this.url = url;
        this.folder = folder;
        this.callback = listener;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = loader.getBitmap(url, true, folder);
            // An existing entry is kept rather than replaced.
            if (loader.memoryCache.get(url) == null) {
                loader.memoryCache.put(url, bitmap);
            }
            if (bitmap != null) {
                // The listener runs on this worker thread with finish false, and hears nothing
                // when the bitmap is null.
                callback.onImageLoaded(view, bitmap, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
