/*
 * Removes the background drawable of the given BrowserWebView's root view when run; as a view
 * change it has to run on the UI thread.
 */
package com.dorriren.browser;

class ClearBackgroundTask implements Runnable {
    /**
     * BrowserWebView instance
     */
    final BrowserWebView webView;

    /**
     *
     * @param instance BrowserWebView instance
     */
    ClearBackgroundTask(BrowserWebView instance) {
        this.webView = instance;
    }
    @Override
    public void run() {
        webView.getRootView().setBackgroundDrawable(null);
    }
}
