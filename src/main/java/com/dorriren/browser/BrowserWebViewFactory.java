/*
 * Builds and configures the BrowserWebView for a BrowserFragment and is the shared object behind
 * its chrome client, web view client, download listener and long-click listener, which all receive
 * this factory. createWebViewForFragment creates the view, applies its settings and then installs
 * the clients. It also drives the title-bar progress animation. onPageLoadStarted resets the
 * counters and starts progressHandler, advanceProgress moves the shown progress toward the real
 * one on a 0–1000 scale, and resetProgress marks loading as finished so the bar runs to full and
 * stops. History and full-screen requests go to the fragment.
 */
package com.dorriren.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorriren.UrlHandler;
import com.dorriren.common.js.AdBlockApi;
import com.dorriren.common.js.AdBlockApiForJs;
import com.dorriren.common.js.PageScrollApi;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.ShareHelper;
import com.dorriren.module.setting.SettingsManager;

@SuppressLint("JavascriptInterface")
public class BrowserWebViewFactory {
    final HistoryRecorder historyRecorder;
    RefreshHandler progressHandler = new RefreshHandler(this, Looper.getMainLooper());
    BrowserFragment fragment;
    PageLoadListener fragmentCallback;
    /**
     * Progress currently shown, on the title bar's 0–1000 scale.
     */
    private int progress;
    /**
     * Real progress scaled to 0–1000 while loading, and 1000 once loading is finished.
     */
    private int targetProgress;
    /**
     * Grows as progress falls behind targetProgress and never drops below 5.
     */
    private int progressStep;
    /**
     * True between loads; onPageLoadStarted only resets the counters when it is set.
     */
    private boolean isFinished = true;
    private final WebChromeClient chromeClient = new BrowserWebChromeClient(
            this);
    private final WebViewClient webViewClient = new BrowserWebViewClient(this);
    BrowserWebView webView;
    AdBlockApi adBlockApi = AdBlockApi.getInstance();
    String pageUrl;
    Bitmap videoPoster;
    long startTime = -1;
    UrlHandler urlHandler;

    public BrowserWebViewFactory(BrowserFragment fragment,
                                 PageLoadListener fragmentCallback) {
        this.fragment = fragment;
        this.fragmentCallback = fragmentCallback;
        // The factory is built in the fragment's onCreate, so getActivity is already attached
        // here.
        historyRecorder = HistoryRecorder
                .getInstance(this.fragment.getActivity());
    }

    protected BrowserWebView createWebView() {
        // urlHandler is created together with each web view and uses the same activity.
        urlHandler = new UrlHandler(fragment.getActivity());
        return new BrowserWebView(fragment.getActivity());
    }

    public void onShowCustomView(View view, int requestedOrientation,
                                 WebChromeClient.CustomViewCallback customViewCallback) {
        if (fragment != null)
            fragment.enterFullscreen(view, requestedOrientation,
                    customViewCallback);
    }

    @SuppressLint({"NewApi", "JavascriptInterface"})
    protected void configureWebView(WebView webView) {
        if (webView == null || fragment == null)
            return;
        // The cookie sync manager is created before cookies are accepted.
        CookieSyncManager.createInstance(fragment.getActivity());
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDefaultTextEncodingName("GBK");
        webView.setMapTrackballToArrowKeys(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setSupportMultipleWindows(false); // 多窗口。
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLoadWithOverviewMode(true);// 当加载的网页的宽度大于窗口宽度的时候自动缩小到屏幕能够容纳的大小
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSaveFormData(true);
        // Images load on Wi-Fi, or on any network when no-picture mode is off.
        webView.getSettings().setLoadsImagesAutomatically(
                ApplicationUtils.isWifiConnected(fragment.getActivity()) ||
                        !isNoPictureMode());
        String ua = webView.getSettings().getUserAgentString() + " MbDorriRen/4.4";
        webView.getSettings().setUserAgentString(ua);
        boolean onTouch = fragment.getActivity().getPackageManager().hasSystemFeature(
                "android.hardware.touchscreen.multitouch");
        if (ApplicationUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            // On multitouch devices the on-screen zoom buttons are hidden, since pinch zoom is
            // available.
            webView.getSettings().setDisplayZoomControls(!onTouch);
        }
        // Applied after the defaults above, so the user's saved settings override them.
        SettingsManager.getInstance().apply(webView.getSettings());
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setClickable(true);
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new WebLongClickListener(this));
        // Below API 17 a page reaches every public method of these objects, so none is exposed.
        if (ApplicationUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "daohang");
            // These casts require the view to be a BrowserWebView, which createWebView always
            // returns.
            webView.addJavascriptInterface(new PageScrollApi((BrowserWebView) webView), PageScrollApi.JS_INTERFACE_NAME);
            webView.addJavascriptInterface(new AdBlockApiForJs((BrowserWebView) webView), AdBlockApiForJs.JS_INTERFACE_NAME);
        }
    }


    public void recordHistory(String url, String title) {
        // 无痕模式下不记录历史, as in BrowserWebViewClient.doUpdateVisitedHistory.
        if (historyRecorder != null && !ShareHelper.isPrivateBrowsing(fragment.getActivity())) {
            historyRecorder.addHistory(url, title);
        }
    }

    /**
     * Returns null if there is no fragment. The settings are applied before the clients and the
     * download listener are installed.
     */
    public WebView createWebViewForFragment() {
        if (fragment == null)
            return null;
        webView = createWebView();
        configureWebView(webView);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new BrowserDownloadListener(this, webView));
        return webView;
    }

    public void updateProgressBar(WebView view) {
        // Once loading is finished the target is full (1000); otherwise the 0–100 platform
        // progress is multiplied by 10. Only the shown progress, not the target, goes to the title
        // bar.
        if (this.isFinished) {
            targetProgress = 1000;
        } else {
            targetProgress = view.getProgress() * 10;
        }
        fragment.getTitleBar().setProgress(progress);
    }

    public void onPageLoadStarted(final WebView view) {
        // A second start during a load that is still running leaves the animation alone.
        if (isFinished) {
            progress = 0;
            targetProgress = 0;
            progressStep = 5;
            isFinished = false;
            progressHandler.startRefresh(view);
            updateProgressBar(view);
        }
    }

    public boolean isNoPictureMode() {
        SharedPreferences nochartpattern = fragment.getActivity()
                .getSharedPreferences("nochartpattern", Context.MODE_PRIVATE);
        // Reads its own preferences file; the default false means pictures are shown.
        return nochartpattern.getBoolean("NoChartPatterns", false);
    }

    public void dismissCustomView() {
        if (fragment != null && fragment.isFullscreen()) {
            fragment.exitFullscreen();
        }
    }

    public void advanceProgress(final WebView view) {
        // The step grows with the gap. Example: progress 0, target 500 and step 5 give (0.5 + 1) ×
        // 5 = 7.5, which truncates to 7.
        progressStep = (int) Math.max(
                ((targetProgress - progress) * 1.0f / 1000 + 1)
                        * progressStep, 5.0f);
        int newProgress = progress + progressStep;
        // Near the end, do not run ahead of the real progress until loading has finished
        if (newProgress < 990 || newProgress <= targetProgress || targetProgress >= 1000) {
            progress = newProgress;
        }
        if (progress > 1000) {
            progress = 1000;
        }

        updateProgressBar(view);
        // Ends the animation once the bar is full. The full value has already been sent to the
        // title bar before progress is reset to 0.
        if ((targetProgress == 2000 || targetProgress == 1000 || targetProgress == 0)
                && progress >= 1000) {

            progressHandler.stopRefresh();
            progress = 0;
            targetProgress = 0;
        }
    }

    public void resetProgress() {
        // Setting the target to 1000 lets advanceProgress run past 990 and finish.
        isFinished = true;
        targetProgress = 1000;
        fragment.getTitleBar().setProgress(progress);
    }
}
