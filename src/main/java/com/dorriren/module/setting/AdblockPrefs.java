/*
 * Wraps one private preferences file, adblock_pref, with static getters and setters for the
 * ad-blocking on/off state, a notice flag, named counters and three rule-list version strings.
 * Every write is committed synchronously with commit().
 */
package com.dorriren.module.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorriren.DaohangApplication;

public class AdblockPrefs {

    /**
     * Opened once when the class loads, so the application object must already exist before any
     * method here is first called.
     */
    private static SharedPreferences prefs = DaohangApplication.getApplication().getSharedPreferences("adblock_pref", Context.MODE_PRIVATE);

    public static int getInt(String name) {
        // A counter that was never written, or was reset, reads as 0.
        return prefs.getInt(name, 0);
    }

    /**
     * Synchronized so callers on different threads commit their counter writes one at a time.
     */
    public static synchronized void putInt(int value, String name) {
        prefs.edit().putInt(name, value).commit();
    }

    public static void setState(boolean value) {
        SharedPreferences.Editor re = prefs.edit();
        // Removing and then putting the key in the same editor ends in a single commit holding the
        // new value.
        re.remove("state");
        re.putBoolean("state", value);
        re.commit();
    }

    public static boolean getState() {
        // Blocking counts as on until setState stores otherwise.
        return prefs.getBoolean("state", true);
    }

    public static void resetInt(String name) {
        prefs.edit().putInt(name, 0).commit();
    }

    public static void setNoticeState(boolean value) {
        SharedPreferences.Editor re = prefs.edit();
        re.remove("notice_state");
        re.putBoolean("notice_state", value);
        re.commit();
    }

    public static boolean getNoticeState() {
        // The notice flag counts as off until setNoticeState stores otherwise.
        return prefs.getBoolean("notice_state", false);
    }

    public static void setAbpVersion(String version) {
        SharedPreferences.Editor re = prefs.edit();
        re.remove("abp_ver");
        re.putString("abp_ver", version);
        re.commit();
    }

    public static void setExVersion(String version) {
        SharedPreferences.Editor re = prefs.edit();
        re.remove("ex_ver");
        re.putString("ex_ver", version);
        re.commit();
    }

    public static void setWhitelistVersion(String version) {
        SharedPreferences.Editor re = prefs.edit();
        re.remove("whitelist_ver");
        re.putString("whitelist_ver", version);
        re.commit();
    }
}
