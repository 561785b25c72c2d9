/*
 * Finishes setting up SettingsManager. It computes the font scale, builds the cache quota from
 * storage and app-cache size helpers, and registers the manager as a listener on the default
 * preferences. It turns logging off when the platform codename is REL, and converts an old
 * text_size preference into a text zoom percentage. Last, it sets SettingsManager.ready under the
 * class lock and calls notifyAll so threads waiting on that lock can proceed. An exception before
 * that point is printed, and this run then leaves ready unset.
 */
package com.dorriren.module.setting;

import android.annotation.TargetApi;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

import com.dorriren.R;
import com.dorriren.browser.AppCacheFileSize;
import com.dorriren.browser.CacheQuota;
import com.dorriren.browser.StatFsStorageStats;
import com.dorriren.common.util.ApplicationUtils;

class SettingInitRunnable implements Runnable {
    final SettingsManager owner;

    SettingInitRunnable(SettingsManager owner) {
        this.owner = owner;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void run() {
        try {
            DisplayMetrics metrics = owner.context.getResources().getDisplayMetrics();
            // Example: a density of 2.0 and a scaledDensity of 2.6 give a fontScale of 1.3, the
            // user's system font size factor.
            owner.fontScale = metrics.scaledDensity / metrics.density;
            owner.cacheQuota = new CacheQuota(owner.context, new StatFsStorageStats(owner.getAppDataDirectory()), new AppCacheFileSize(owner.getAppDataDirectory()));
            CookieManager.getInstance().acceptCookie();
            PreferenceManager.getDefaultSharedPreferences(owner.context).registerOnSharedPreferenceChangeListener(owner);
            if (android.os.Build.VERSION.CODENAME.equals("REL")) {
                owner.setLogEnabled(false);
            }
            // Migrate the legacy text size preference to a zoom percentage.
            if (PreferenceManager.getDefaultSharedPreferences(owner.context).contains("text_size")) {
                // Sizes other than the four listed keep the current zoom. The old key is removed
                // afterwards either way, so this conversion runs only once.
                switch (owner.getTextSize()) {
                    case SMALLEST:
                        owner.setTextZoom(50);
                        break;
                    case SMALLER:
                        owner.setTextZoom(75);
                        break;
                    case LARGER:
                        owner.setTextZoom(150);
                        break;
                    case LARGEST:
                        owner.setTextZoom(200);
                        break;
                    default:
                        break;
                }
                // apply() exists from Gingerbread on; older versions fall back to the blocking
                // commit().
                if (ApplicationUtils.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD) {
                    PreferenceManager.getDefaultSharedPreferences(owner.context).edit().remove("text_size").apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(owner.context).edit().remove("text_size").commit();
                }
            }
            SettingsManager.homePage = owner.context.getResources().getString(R.string.homepage_base);
            synchronized (SettingsManager.class) {
                SettingsManager.ready = true;
                SettingsManager.class.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
