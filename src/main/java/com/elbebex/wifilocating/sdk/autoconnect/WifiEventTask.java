/*
 * Handles one WiFi broadcast intent when run, sorting it by action and passing state changes, list
 * refreshes and connection-state updates to the WifiQueryManager. It shares two flags with the
 * owner. started lets only the first scan result after ConnectHandler's message 3 post message 4.
 * connected holds the connected flag from the last network-state broadcast and decides whether
 * supplicant states are forwarded.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elbebex.wifilocating.sdk.connect.WifiNetworkHelper;

final class WifiEventTask implements Runnable {
    final WifiQueryManager owner;
    final Intent intent;

    WifiEventTask(WifiQueryManager owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void run() {
        String action = this.intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            this.owner.onWifiStateChanged(this.intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            this.owner.refreshNetworks();
            // The flag is cleared after posting, so later scan results only refresh the list and
            // message 4 is sent once per start.
            if (this.owner.started) {
                this.owner.bizHandler.obtainMessage(4).sendToTarget();
                this.owner.started = false;
            }
        } else if ("android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action) || "android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
            this.owner.refreshNetworks();
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            SupplicantState supplicantState = this.intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // Handshake states are forwarded, mapped to a DetailedState, only while not connected;
            // any other supplicant state passes null.
            if (!this.owner.connected.get() && WifiNetworkHelper.isHandshaking(supplicantState)) {
                new StringBuilder("SUPPLICANT_STATE_CHANGED_ACTION new State:").append(supplicantState);
                this.owner.onNetworkStateChanged(WifiInfo.getDetailedStateOf(supplicantState));
                return;
            }
            this.owner.onNetworkStateChanged(null);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = this.intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // connected is the connected flag of the latest STATE_CHANGE and gates the supplicant
            // branch above.
            this.owner.connected.set(networkInfo.isConnected());
            this.owner.refreshNetworks();
            this.owner.onNetworkStateChanged(networkInfo.getDetailedState());
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            // Signal-strength changes carry no connection state of their own, so null is passed.
            this.owner.onNetworkStateChanged(null);
        }
    }
}
