/*
 * Share and private-browsing helpers. privateBrowsing is a static flag taken from SettingsManager
 * when the class loads and changed afterwards only by setPrivateBrowsing, while isPrivateBrowsing
 * reads the separate InPrivate preference, and the two are not synced here. optionsCache holds
 * per-thread bitmap decode options.
 */
package com.dorriren.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.dorriren.module.setting.SettingsManager;

public class ShareHelper {
    public static boolean privateBrowsing = SettingsManager.getInstance().isPrivateBrowsing();

    static ThreadLocal<BitmapFactory.Options> optionsCache = new BitmapOptionsHolder();

    public static void shareText(Activity activity, String shareText, String contentURL) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText + " " + contentURL + " (迷你浏览器)");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareText);

        try {
            activity.startActivity(Intent.createChooser(intent, "分享"));
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    public static void setPrivateBrowsing(boolean isPrivateBrowsing) {
        privateBrowsing = isPrivateBrowsing;
    }

    public static boolean isPrivateBrowsing(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sp.getBoolean("InPrivate", false);
    }
}
