package com.dorriren.browser;

import android.app.Activity;
import android.webkit.WebView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that keeps the Activity from the first getInstance call.
 */
public class WebScriptManager {
    static WebScriptManager instance;
    private Activity activity;
    private int mode = 0;
    static String script;
    /**
     * -1 means the script is stopped; 0 means it has been started.
     */
    static int state = -1;
    private ExecutorService executor;

    private WebScriptManager(Activity activity) {
        this.activity = activity;
        this.executor = Executors.newCachedThreadPool();
    }

    public static WebScriptManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WebScriptManager(activity);
        }
        return instance;
    }

    public void applyScript(Boolean day, WebView webView) {
        if (webView != null) {
            if (script == null) {

            }
            // The script is loaded before the start/stop hook on every call, day or night.
            webView.loadUrl("javascript:" + script);
            if (day) {
                onScriptStart(webView);
                if (state == -1)
                    state = 0;
            } else {
                onScriptStop(webView);
                if (state != -1)
                    ;
                // Stopping always leaves state at -1.
                state = -1;
            }
        }
    }

    public void onScriptStart(WebView webView) {
    }

    public void onScriptStop(WebView webView) {
    }

}
