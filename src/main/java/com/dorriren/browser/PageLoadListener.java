/*
 * Callbacks for a WebView page's lifecycle: loading a URL, start with or without favicon,
 * progress, finish, and load errors.
 */
package com.dorriren.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface PageLoadListener {
	void onPageFinished(WebView webView, String url);
	void onProgressChanged(int newProgress);
	void onPageStartedWithIcon(WebView webView, String url, Bitmap favicon);
	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	void onUrlLoading(String url);
	void onPageStarted(WebView view, String url);
}
