package com.dorriren.module.setting;

import android.content.Context;

import com.dorriren.common.js.AdBlockApi;

/**
 * Loads the ad-block rules off the UI thread at start-up; see AdBlockApi.loadRules.
 */
class AdRulesLoadRunnable implements Runnable {
    final Context context;

    AdRulesLoadRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AdBlockApi.getInstance().loadRules(context);
    }
}
