/*
 * Background loader for HomeFragment. In mode 0 it loads the nav bean into fragment.navData. It
 * clears the "navsite" preferences when the bean lacks sites or commonTools. After an exception it
 * retries once, and if the retry also fails it clears those preferences. It then reads the
 * most-visited list and, unless the view is destroyed, sends the mode as the message code to the
 * fragment's handler. Mode 1 does nothing.
 */
package com.dorriren.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dorriren.module.home.websitenav.NavConfig;

class NavLoadThread extends Thread {
    final HomeFragment fragment;
    private String key;
    private int mode;

    NavLoadThread(HomeFragment fragment, String key, int mode) {
        super();
        this.fragment = fragment;
        this.key = key;
        this.mode = mode;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        // Only mode 0 loads anything and sends a message.
        if (mode == 0) {
            try {
                fragment.navData = NavConfig.loadNavBean(fragment.activity);
                // 数据不完整时清除缓存
                if (fragment.navData.sites == null || fragment.navData.commonTools == null) {
                    SharedPreferences preferences = fragment.activity.getSharedPreferences("navsite", Context.MODE_PRIVATE);
                    // apply() exists from API 9, which SDK_INT > FROYO selects. Older versions fall
                    // back to the synchronous commit().
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        preferences.edit().clear().apply();
                    } else {
                        preferences.edit().clear().commit();
                    }
                }
            } catch (Exception e) {
                // 加载失败时重试一次
                try {
                    // The retry repeats the same load and the same incomplete-data check.
                    fragment.navData = NavConfig.loadNavBean(fragment.activity);
                    if (fragment.navData.sites == null || fragment.navData.commonTools == null) {
                        SharedPreferences preferences = fragment.activity.getSharedPreferences("navsite", Context.MODE_PRIVATE);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                            preferences.edit().clear().apply();
                        } else {
                            preferences.edit().clear().commit();
                        }
                    }
                } catch (Exception e2) {
                    // If loadNavBean returned null, the field check threw and navData stays null;
                    // applyNavData then does nothing.
                    SharedPreferences preferences = fragment.activity.getSharedPreferences("navsite", Context.MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        preferences.edit().clear().apply();
                    } else {
                        preferences.edit().clear().commit();
                    }
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
            // The most-visited list is read on this thread before the message is sent, so
            // applyNavData finds it filled on the first display.
            fragment.loadMostVisitSites();
            if (!fragment.destroyed) {
                // Here the code sent is 0, which the handler treats as the first display.
                fragment.handler.sendEmptyMessage(mode);
            }
        } else if (mode == 1) {
        }
    }
}
