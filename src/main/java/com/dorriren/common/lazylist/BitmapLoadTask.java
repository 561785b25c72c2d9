/*
 * Background step of a queued load: it fetches the bitmap via ImageLoader.getBitmap, caches it,
 * and posts a DisplayTask to the loader's handler.
 */
package com.dorriren.common.lazylist;

import android.graphics.Bitmap;

class BitmapLoadTask implements Runnable {
    final ImageLoader loader;
    ImageRequest request;

    BitmapLoadTask(ImageLoader loader, ImageRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            if (loader.isViewReused(request))
                return;
            Bitmap bmp = loader.getBitmap(request.url, request.useDirectory, request.directory);
            if (!request.useDirectory) {
                loader.memoryCache.put(request.url, bmp);
            }
            // Rechecked after the slow fetch, since the view may have been rebound to another URL
            // meanwhile; posting then would show a stale image.
            if (loader.isViewReused(request))
                return;
            DisplayTask task = new DisplayTask(loader, bmp, request);
            task.listener = request.listener;
            loader.handler.post(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
