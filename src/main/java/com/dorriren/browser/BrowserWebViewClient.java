/*
 * WebView client that ties page loading to the factory: it records history, tracks the current
 * page URL, answers matching ad requests with an empty response, injects the ad-block scripts when
 * a page finishes and passes page events to the fragment callback. Link loads go through the
 * factory's urlHandler, with startTime used to tell a fresh navigation from one that follows
 * within a second.
 */
package com.dorriren.browser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorriren.common.js.PageScrollApi;
import com.dorriren.common.util.ShareHelper;
import com.dorriren.module.setting.AdblockPrefs;

import java.io.ByteArrayInputStream;

class BrowserWebViewClient extends WebViewClient {
    /**
     * BrowserWebViewFactory instance
     */
    final BrowserWebViewFactory factory;

    /**
     *
     * 初始化WebView各监听器内部类
     *
     * @param instance
     *            host object
     */
    BrowserWebViewClient(BrowserWebViewFactory instance) {
        this.factory = instance;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
            boolean isReload) {
        // 无痕模式下不记录历史
        if (!TextUtils.isEmpty(url)
                && !url.regionMatches(true, 0, "about:", 0, 6)
                && !ShareHelper.isPrivateBrowsing(this.factory.fragment
                        .getActivity())) {
            this.factory.historyRecorder.addHistory(url,
                    this.factory.webView.getTitle());
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Every sub-resource load is reported to the fragment as onPageStarted and refreshes the
        // progress bar.
        factory.fragmentCallback.onPageStarted(view, url);
        this.factory.updateProgressBar(view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // White rules and script building use view.getUrl(), which may differ from the finished
        // url argument.
        String originalUrl = view.getUrl();
        if (!factory.adBlockApi.urlMatchWhiteRules(originalUrl)) {
            if (AdblockPrefs.getState() && factory.adBlockApi.buildWholeAdbJs(originalUrl) != null) {
                view.loadUrl("javascript:" + PageScrollApi.addPageSwitchListener(true));
                view.loadUrl("javascript:" + factory.adBlockApi.buildWholeAdbJs(view.getUrl()));
                view.loadUrl("javascript:zteAdbModule.start();");
            }
        }
        factory.fragmentCallback.onPageFinished(view, url);
        // Finishing reports progress 100 to the fragment, then resets the factory's progress
        // state.
        factory.fragmentCallback.onProgressChanged(100);
        factory.resetProgress();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // startTime marks the load start that shouldOverrideUrlLoading measures its one-second
        // window against.
        this.factory.startTime = System.currentTimeMillis();
        // shouldInterceptRequest uses pageUrl as the page
        // for whitelist and rule checks.
        this.factory.pageUrl = url;
        // Clears the blocked-resource record of the previous page before the new page's requests
        // arrive.
        factory.adBlockApi.clearResBlockMap();
        this.factory.fragmentCallback.onPageStartedWithIcon(view, url,
                favicon);
        this.factory.onPageLoadStarted(view);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        factory.fragmentCallback.onReceivedError(view, errorCode,
                description, failingUrl);
        Log.e("cc", "发生错误");
        this.factory.updateProgressBar(view);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // Any SSL error cancels the load; no prompt is shown.
        handler.cancel();
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
            String url) {
        // The white rules are checked against the page URL, not the request URL, so a whitelisted
        // page lets all of its resources through.
        if (!factory.adBlockApi.urlMatchWhiteRules(this.factory.pageUrl)) {
            if (AdblockPrefs.getState()) {
                if (factory.adBlockApi.uriIsMatch(url, this.factory.pageUrl)) {
                    // The blocked URL is recorded, then a one-byte response holding a zero byte
                    // replaces the real resource; returning null below lets the WebView fetch it
                    // normally.
                    factory.adBlockApi.interceptUrlMap(url);
                    byte[] result = new byte[1];
                    ByteArrayInputStream bis = new ByteArrayInputStream(result);
                    return new WebResourceResponse("text/html", "UTF-8", bis);
                }
            }
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        boolean handled = false;
        // Each branch resets startTime and calls handleUrlLoading; they differ only through the
        // side effects of recordCurrentUrl and addSkippedUrl, which run only when earlier tests
        // fail. A startTime of -1 never takes the first branch.
        if (System.currentTimeMillis() - this.factory.startTime > 1000
                && this.factory.startTime != -1) {
            this.factory.startTime = System.currentTimeMillis();
            handled = this.factory.urlHandler.handleUrlLoading(
                    webview, url);
        } else if ((webview.getHitTestResult() == null)
                && ((BrowserWebView) webview).recordCurrentUrl()) {
            this.factory.startTime = System.currentTimeMillis();
            handled = this.factory.urlHandler.handleUrlLoading(
                    webview, url);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                && (webview.getHitTestResult().getType() == WebView.HitTestResult.UNKNOWN_TYPE)
                && ((BrowserWebView) webview).addSkippedUrl(url)) {
            this.factory.startTime = System.currentTimeMillis();
            handled = this.factory.urlHandler.handleUrlLoading(
                    webview, url);
        } else {
            this.factory.startTime = System.currentTimeMillis();
            handled = this.factory.urlHandler.handleUrlLoading(
                    webview, url);
        }
        return handled;
    }
}
