package com.dorriren.common.util;

import android.app.Activity;
import android.os.Build;

/**
 * Status bar helpers.
 */
public class SystemBarUtils {

    /**
     * Tints the activity's status bar with the colour resource colorRes and returns the manager
     * that did it, or null below API 19, where the status bar cannot be tinted.
     */
    public static SystemBarTintManager createTintManager(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        SystemBarTintManager manager = new SystemBarTintManager(activity);
        manager.setStatusBarTintColor(activity.getResources().getColor(colorRes));
        return manager;
    }
}
