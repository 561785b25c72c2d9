/*
 * Holder for one queued load: the URL, the target view, the resize flag, whether assets under
 * directory are tried first, and the listener, which queueLoad sets after construction.
 */
package com.dorriren.common.lazylist;

import android.view.View;

class ImageRequest {
    final ImageLoader loader;
    public String url;
    public View view;
    public boolean resize;
    public boolean useDirectory;
    public String directory;

    public ImageLoadListener listener;

    public ImageRequest(ImageLoader loader, String url, View view, boolean resize,
                        boolean useDirectory, String dir) {
        this.loader = loader;
        this.url = url;
        this.view = view;
        this.resize = resize;
        this.useDirectory = useDirectory;
        directory = dir;
    }
}
