/*
 * Background thread that records a usage statistic through the manager's application context, but
 * only once internet access is confirmed.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import com.elbebex.wifilocating.stat.StatReporter;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;

final class StatReportThread extends Thread {
    /*synthetic*/ final AutoConnectManager owner;

    StatReportThread(AutoConnectManager paramAutoConnectManager) {
        super();
        owner = paramAutoConnectManager;
    }

    @Override
    public final void run() {
        // The reachability check runs on this thread when it is started; if the check fails,
        // nothing is recorded.
        if (WifiNetworkHelper.isInternetAccessible()) {
            StatReporter.getInstance(owner.context.getApplicationContext()).record("SD0002_SDK");
        }
    }
}
