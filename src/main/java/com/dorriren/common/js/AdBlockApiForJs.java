/*
 * Gives page JavaScript the callbacks named zteAdb: log and showSource do nothing, and
 * showAdbNumber stores the count of removed ads in AdblockPrefs.
 */
package com.dorriren.common.js;

import android.webkit.JavascriptInterface;

import com.dorriren.browser.BrowserWebView;
import com.dorriren.module.setting.AdblockPrefs;

public class AdBlockApiForJs {
    public static final String JS_INTERFACE_NAME = "zteAdb";
    private BrowserWebView view;

    public AdBlockApiForJs(BrowserWebView view) {
        this.view = view;
    }

    @JavascriptInterface
    public void showSource(String data) {
    }

    @JavascriptInterface
    public void log(String msg){
    }

    @JavascriptInterface
    public void showAdbNumber(String count) {
        // Text that is not an integer leaves the count at 0, so nothing is stored.
        int number = 0;
        try {
            number = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
       if (number > 0){
           // Stores the count only while "single_calculate" is 0, adding it to "all_calculate"
           // too; later reports are ignored while it stays non-zero.
           if (AdblockPrefs.getInt("single_calculate") == 0) {
               AdblockPrefs.putInt(number, "single_calculate");
               int all_calculate = number + AdblockPrefs.getInt("all_calculate");
               AdblockPrefs.putInt(all_calculate, "all_calculate");
           }
        }
    }
}
