/*
 * Drives the auto-connect flow as a state machine on the owner's looper, with message codes as
 * steps. Message 0 checks whether the WiFi master app is installed, 2 requires a mobile network,
 * and 1 sends the config query whose handler posts 3. Message 3 turns on scanning, 4 arrives from
 * WifiEventTask after the scan, 5 connects the next network, and 6 saves the query count and
 * reports Success. Each failing check ends the flow through owner.reportResult with its own
 * ResultCode.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elbebex.wifilocating.sdk.config.ApValidator;

final class ConnectHandler extends Handler {
    final WifiQueryManager owner;

    ConnectHandler(WifiQueryManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (this.owner.deviceInfo.isWifiLocatingInstalled()) {
                    this.owner.reportResult(ResultCode.WiFiMasterKeyInstalled);
                    return;
                } else {
                    obtainMessage(2).sendToTarget();
                    return;
                }
            case 1:
                ApValidator.queryConfig(this.owner.context, this.owner.networkHelper, this.owner.deviceInfo, this.owner.configHandler);
                return;
            case 2:
                // Reached only after message 0 found the app missing, so the config query is sent
                // only on a mobile network.
                if (this.owner.isMobileNetwork()) {
                    obtainMessage(1).sendToTarget();
                    return;
                } else {
                    this.owner.reportResult(ResultCode.NotIsMobileNetwork);
                    return;
                }
            case 3:
                if (!this.owner.wifiManager.isWifiEnabled()) {
                    // Polls at most 10 times at 500 ms, so this handler's thread blocks for up to
                    // about 5 seconds: with i at 10, i2 becomes 11 and the loop breaks before an
                    // eleventh sleep. An interrupt only cuts that sleep short and still counts as
                    // a try.
                    int i = 0;
                    while (!this.owner.wifiManager.isWifiEnabled()) {
                        int i2 = i + 1;
                        if (i >= 10) {
                            break;
                        }
                        try {
                            Thread.sleep(500);
                            i = i2;
                        } catch (InterruptedException e) {
                            StringBuilder stringBuilder = new StringBuilder("Error while waiting for openning wifi:");
                            stringBuilder.append(e.getMessage());
                            i = i2;
                        }
                    }
                }
                if (this.owner.wifiManager.isWifiEnabled()) {
                    // started must be set before the scan starts so the scan-results broadcast
                    // knows to post message 4.
                    this.owner.started = true;
                    this.owner.scanHandler.restart();
                    return;
                }
                this.owner.reportResult(ResultCode.WiFiDisabled);
                return;
            case 4:
                // With no unsaved networks the flow skips connecting and finishes at 6.
                if (this.owner.unsavedNetworks.size() <= 0) {
                    obtainMessage(6).sendToTarget();
                    return;
                }
                // falls through to connect the next network
            case 5:
                this.owner.connectNextNetwork();
                return;
            case 6:
                this.owner.saveQueryCount(this.owner.queryCount);
                this.owner.reportResult(ResultCode.Success);
                return;
            default:
                return;
        }
    }
}
