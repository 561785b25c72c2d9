/*
 * Chrome client that sends WebView progress, titles and full-screen video to the
 * BrowserWebViewFactory and its fragment callback. From 20 percent progress it injects the
 * ad-block scripts unless the page matches a white rule, it asks the user about geolocation with a
 * dialog, and it supplies a cached video poster. Progress and title events also refresh the
 * factory's progress bar.
 */
package com.dorriren.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorriren.R;
import com.dorriren.common.js.PageScrollApi;
import com.dorriren.module.setting.AdblockPrefs;

class BrowserWebChromeClient extends WebChromeClient {
    /**
     * browserwebviewfactory instance 工厂回调
     */
    final BrowserWebViewFactory factory;

    /**
     * 
     * @param instance BrowserWebViewFactory instance 工厂回调
     */
    BrowserWebChromeClient(BrowserWebViewFactory instance) {
        this.factory = instance;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The poster is decoded once and cached in factory.videoPoster; while there is no fragment
        // this returns null.
        if (null == factory.videoPoster && null != factory.fragment)
            factory.videoPoster = BitmapFactory.decodeResource(
                    this.factory.fragment.getResources(),
                    R.drawable.default_video_poster);
        return factory.videoPoster;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
            final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        Activity activity = this.factory.fragment != null
                ? this.factory.fragment.getActivity() : null;
        // Without a live activity no dialog can be shown, so the origin is denied and the answer
        // is not kept (the retain argument is false).
        if (activity == null || activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Allow grants this request only; retain is false, so the page will be
                        // asked about again.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    @Override
    public void onHideCustomView() {
        Log.d("aa", "onHideCustomView");
        // Tearing down the full-screen view is left to the factory.
        this.factory.dismissCustomView();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The fragment sees the new progress before any script is injected.
        factory.fragmentCallback.onProgressChanged(newProgress);
        if (!factory.adBlockApi.urlMatchWhiteRules(view.getUrl())) {
            // Injection runs on every progress event from 20 up, so a page can receive the scripts
            // several times; buildWholeAdbJs is called once to test for null and again for the
            // script text.
            if (newProgress >= 20) {
                if (AdblockPrefs.getState() && factory.adBlockApi.buildWholeAdbJs(view.getUrl()) != null) {
                    view.loadUrl("javascript:"
                            + PageScrollApi.addPageSwitchListener(true));
                    view.loadUrl("javascript:"
                            + factory.adBlockApi.buildWholeAdbJs(view.getUrl()));
                    // The start call is sent last, after the listener and the generated rule
                    // script.
                    view.loadUrl("javascript:zteAdbModule.start();");
                }
            }
        }
        this.factory.updateProgressBar(view);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        // Title updates are dropped while no fragment callback is set; the title is handed over
        // through onUrlLoading.
        if (this.factory.fragmentCallback != null) {
            this.factory.fragmentCallback.onUrlLoading(title);
            super.onReceivedTitle(view, title);
            this.factory.updateProgressBar(view);
        }
    }

    @Override
    public void onShowCustomView(View view,
            WebChromeClient.CustomViewCallback callback) {
        Log.d("aa", "onShowCustomView");
        if (this.factory.fragment != null) {
            // Forwards to the three-argument overload with a requestedOrientation of 0.
            this.onShowCustomView(view, 0, callback);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation,
            CustomViewCallback callback) {
        Log.d("aa", "onShowCustomView");
        if (this.factory.fragment != null) {
            // The factory shows the full-screen view and keeps the callback for onHideCustomView.
            this.factory.onShowCustomView(view, requestedOrientation, callback);
        }
    }
}
