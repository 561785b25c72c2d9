/*
 * Reads the home-page navigation setting that turns the most-visited section on or off from the
 * default shared preferences.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.preference.PreferenceManager;

public class WebNavPrefs {
    static String tag = "WebNavUtil";
    private static int lastSiteIndex = -1;

    public WebNavPrefs() {
    }

    public static boolean isMostVisitedEnabled(Context context) {
        // A missing "MostVisited" key counts as enabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("MostVisited", true);
    }
}
