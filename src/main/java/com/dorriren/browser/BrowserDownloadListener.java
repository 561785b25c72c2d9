/*
 * Passes downloads that start in the WebView to the app's DownloadStarter, with the factory
 * fragment's activity as context.
 */
package com.dorriren.browser;

import android.os.Build;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.dorriren.downloadprovider.downloads.DownloadStarter;

class BrowserDownloadListener implements DownloadListener {
    /**
     * BrowserWebViewFactory instance
     */
    final BrowserWebViewFactory factory;

    /**
     * linked webview
     */
    WebView webView;

    /**
     * 的构造函数
     * 
     * @param bwvFactory
     *            host object
     * @param theWebView
     *            linked webview
     */
    BrowserDownloadListener(BrowserWebViewFactory bwvFactory,
            WebView theWebView) {
        // The factory is kept rather than its fragment, so a fragment attached after construction
        // is still seen when a download starts.
        this.factory = bwvFactory;
        this.webView = theWebView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        Log.d("gg", "onDownloadStart:" + url);
        // With no fragment the download request is dropped with no message to the user.
        if (this.factory.fragment != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // The URL, content length, disposition and MIME type go to the starter; the user
                // agent is not passed on.
                DownloadStarter.startDownload(this.factory.fragment
                        .getActivity(), url,
                        contentLength ,contentDisposition, mimetype);
                
            } else {
                DownloadStarter.startDownload(this.factory.fragment
                        .getActivity(), url,
                        contentLength, contentDisposition, mimetype);
            }
        }
    }
}
