/*
 * Dispatches one Wi-Fi broadcast Intent to WifiListManager by matching its action. Scan results,
 * configured-network changes and link changes all make it rebuild the list through onScanResults.
 * Network state changes store the controller's shared connected flag, and that flag later decides
 * what supplicant changes report. Intents are processed in delivery order, so the connected flag
 * reflects the most recent network state seen before a supplicant change.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;

final class WifiStateReceiverTask implements Runnable {
    final WifiListManager controller;
    final Intent intent;

    WifiStateReceiverTask(final WifiListManager controller, final Intent intent) {
        this.controller = controller;
        this.intent = intent;
    }

    public final void run() {
        String action = this.intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

            // When the extra is absent, WIFI_STATE_UNKNOWN is passed instead.
            controller.onWifiStateChanged(this.intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));

        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {

            controller.onScanResults();

        } else if ("android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)
                || "android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {

            controller.onScanResults();

        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {

            SupplicantState state = this.intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // connected holds the last connected flag from NETWORK_STATE_CHANGED. When it is true,
            // or isHandshaking is false, null is passed instead of a detailed state.
            if (controller.connected.get() || !WifiNetworkHelper.isHandshaking(state)) {
                controller.onDetailedStateChanged(null);
            } else {
                new StringBuilder("SUPPLICANT_STATE_CHANGED_ACTION new State:").append(state);
                controller.onDetailedStateChanged(WifiInfo.getDetailedStateOf(state));
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

            // The connected flag is set before onDetailedStateChanged, so later supplicant changes
            // read the newest value.
            NetworkInfo networkInfo = this.intent.
                    getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            controller.connected.set(networkInfo.isConnected());
            controller.onScanResults();
            controller.onDetailedStateChanged(networkInfo.getDetailedState());

        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {

            // A signal strength change reports a null detailed state, the same as a supplicant
            // change that is not handshaking.
            controller.onDetailedStateChanged(null);

        } else if ("com.elbebex.wifi.sdk.MANAGE_HOTSPOT".equals(action) &&
                controller.isOwnPackageIntent(this.intent)) {
            controller.showDialogOfType(2);
        }
    }
}
