/*
 * Runnable posted by ApplicationUtils.scheduleMarketUpdate. It is skipped for a null or finishing
 * activity. Otherwise it reads the first-open flag before clearing it, so showShortcutIfNeeded
 * sees the value from before this run, then makes three external SDK calls, one of them passing a
 * MarketUpdateCallback bound to this task.
 */
package com.dorriren.common.util;

import android.app.Activity;
import android.preference.PreferenceManager;

final class MarketUpdateTask implements Runnable {
    final Activity activity;

    MarketUpdateTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity != null && !activity.isFinishing()) {
            boolean oldFirstOpenDefaultBrowser = ApplicationUtils.isFirstOpenDefaultBrowser(activity, PreferenceManager.getDefaultSharedPreferences(activity));
            ApplicationUtils.markDefaultBrowserChecked(activity, PreferenceManager.getDefaultSharedPreferences(activity));
            ApplicationUtils.showShortcutIfNeeded(activity, oldFirstOpenDefaultBrowser);
            com.xiaomi.market.sdk.b.a(true);
            com.xiaomi.market.sdk.b.a(new MarketUpdateCallback(this));
            com.xiaomi.market.sdk.b.a(activity);
        }
    }
}
