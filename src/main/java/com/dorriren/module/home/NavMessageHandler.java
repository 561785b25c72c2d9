/*
 * Runs on the main thread and dispatches by message code. Codes 0 and 1 apply navData as a first
 * display or a refresh, and 0 also records currentNav. Code 2 shows the recommended sites from
 * msg.obj. Codes 3, 4 and 5 set sync flags in SettingsManager. Other codes only reach the
 * superclass.
 */
package com.dorriren.module.home;

import android.os.Handler;
import android.os.Message;

import com.dorriren.module.home.model.NavBean;
import com.dorriren.module.setting.SettingsManager;

class NavMessageHandler extends Handler {
    HomeFragment fragment;

    public NavMessageHandler(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            fragment.currentNav = fragment.navData;
            fragment.applyNavData(fragment.navData, msg.what);

        } else if (msg.what == 1) {
            fragment.applyNavData(fragment.navData, msg.what);

        } else if (msg.what == 2) {
            // msg.obj must be a NavBean. The cast happens before showRecommendSites' try block, so
            // a wrong type throws here.
            fragment.showRecommendSites((NavBean) msg.obj);
        } else if (msg.what == 4) {
            // Code 4 turns sync off and ends syncing, code 3 turns it on and ends syncing, and
            // code 5 marks syncing as in progress.
            SettingsManager.getInstance().setSyncEnabled(false);
            SettingsManager.getInstance().setBookmarkSyncing(false);
        } else if (msg.what == 3) {
            SettingsManager.getInstance().setSyncEnabled(true);
            SettingsManager.getInstance().setBookmarkSyncing(false);
        } else if (msg.what == 5) {
            SettingsManager.getInstance().setBookmarkSyncing(true);
        }
        super.handleMessage(msg);
    }
}
