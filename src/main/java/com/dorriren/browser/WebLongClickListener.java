/*
 * Long-click listener for the factory that returns false, so it never consumes the event and the
 * view's own long-press handling, such as the context menu, still runs.
 */
package com.dorriren.browser;

import android.view.View;

class WebLongClickListener implements View.OnLongClickListener {
    /**
     * webviewfactory instance 工厂回调
     */
    final BrowserWebViewFactory factory;

    /**
     *
     *
     * @param instance webviewfactory instance{@link BrowserWebViewFactory}
     */
    WebLongClickListener(BrowserWebViewFactory instance) {
        this.factory = instance;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
