/*
 * Callback for image loads; onLoadFailed comes only from a queued load that yielded no bitmap.
 */
package com.dorriren.common.lazylist;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {
    void onImageLoaded(View view, Bitmap bitmap, boolean finish);
    void onLoadFailed();
}
