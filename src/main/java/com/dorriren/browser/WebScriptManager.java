/*
 * Turns a dark page style on or off by injecting JavaScript. applyScript loads the defining script
 * into the given WebView each time, then calls its start or stop function, and records the mode in
 * the static state field. A single instance is kept in a static field, built from the first
 * activity passed.
 */
package com.dorriren.browser;

import android.app.Activity;
import android.webkit.WebView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebScriptManager {
    static WebScriptManager instance;
    private Activity activity;
    private int mode = 0;
    static String script;
    /**
     * Defines window.dorrirenNight with start() and stop(), which add and remove a dark style
     * sheet on the page. Defined once per page.
     */
    static final String NIGHT_SCRIPT = "(function(){if(window.dorrirenNight)return;"
            + "window.dorrirenNight={id:'dorriren_night_style',"
            + "start:function(){if(document.getElementById(this.id))return;"
            + "var s=document.createElement('style');s.id=this.id;"
            + "s.innerHTML='html,body,div,section,article,header,footer,nav,ul,li,p,span,td,th,table,form,input,textarea"
            + "{background-color:#1f2329 !important;color:#8a8f96 !important;border-color:#33373d !important}"
            + "a,a *{color:#4a7eb5 !important}img{opacity:0.6}';"
            + "(document.head||document.documentElement).appendChild(s);},"
            + "stop:function(){var s=document.getElementById(this.id);if(s)s.parentNode.removeChild(s);}};})();";
    /**
     * -1 while off and 0 once the dark style has been applied; static, so it is shared by every
     * caller.
     */
    static int state = -1;
    private ExecutorService executor;

    private WebScriptManager(Activity activity) {
        this.activity = activity;
        this.executor = Executors.newCachedThreadPool();
    }

    /**
     * Later calls return the first instance and ignore their activity argument.
     */
    public static WebScriptManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WebScriptManager(activity);
        }
        return instance;
    }

    /**
     * night true turns the page's dark style on, false turns it off.
     */
    public void applyScript(Boolean night, WebView webView) {
        if (webView != null) {
            if (script == null) {
                // script falls back to NIGHT_SCRIPT on first use, so a value stored in script
                // beforehand is used instead.
                script = NIGHT_SCRIPT;
            }
            // The definition is loaded before start or stop so the page object exists; the script
            // returns early when it is already defined, so a repeat does not replace it.
            webView.loadUrl("javascript:" + script);
            // A null night throws NullPointerException when it is unboxed.
            if (night) {
                onScriptStart(webView);
                if (state == -1)
                    state = 0;
            } else {
                onScriptStop(webView);
                if (state != -1)
                    ;
                state = -1;
            }
        }
    }

    public void onScriptStart(WebView webView) {
        // The && guard skips the call when the page object is missing.
        webView.loadUrl("javascript:window.dorrirenNight&&window.dorrirenNight.start();");
    }

    public void onScriptStop(WebView webView) {
        // stop removes the style element by its id, so it also works after several start calls,
        // which add only one.
        webView.loadUrl("javascript:window.dorrirenNight&&window.dorrirenNight.stop();");
    }

}
