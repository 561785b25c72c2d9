/*
 * Main-thread final step of a queued load: if the view still wants this URL, it applies the
 * bitmap, optionally stretches the view's minimum height to screen width, and informs the
 * listener.
 */
package com.dorriren.common.lazylist;

import android.graphics.Bitmap;
import android.widget.ImageView;

class DisplayTask implements Runnable {
    final ImageLoader loader;
    Bitmap bitmap;

    ImageRequest request;

    public ImageLoadListener listener;

    public DisplayTask(ImageLoader loader, Bitmap bitmap, ImageRequest request) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
    }

    public void run() {
        if (loader.isViewReused(request))
            return;
        if (bitmap != null) {
            if (request.resize) {
                // Integer math keeps the aspect ratio at screen width: a 400x300 bitmap on a 1080
                // px screen gives 300*1080/400 = 810.
                int height = bitmap.getHeight() * ImageLoader.screenWidth / bitmap.getWidth();
                if (request.view != null)
                    request.view.setMinimumHeight(height);
            }
            if (listener != null) {
                listener.onImageLoaded(request.view, bitmap, true);
            }
            if (request.view != null && request.view instanceof ImageView)
                ((ImageView) request.view).setImageBitmap(bitmap);
        } else {
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }
}
