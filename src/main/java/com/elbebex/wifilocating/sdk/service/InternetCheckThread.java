package com.elbebex.wifilocating.sdk.service;

import com.elbebex.wifilocating.sdk.connect.InternetCheckResult;
import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;
import com.elbebex.wifilocating.sdk.list.WifiAp;

/**
 * 后台线程：必要时检查互联网连通性
 */
final class InternetCheckThread extends Thread {
    final WifiAp network;
    final WifiService service;

    InternetCheckThread(WifiService service, WifiAp network) {
        this.service = service;
        this.network = network;
    }

    @Override
    public final void run() {
        if (this.network.getInternetCheck() == null) {
            InternetCheckResult result = WifiNetworkHelper.checkInternetAccess();
            this.network.setInternetCheck(result);
        }

        this.network.mark();
    }
}
