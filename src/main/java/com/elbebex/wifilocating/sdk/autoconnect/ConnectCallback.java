/*
 * Receives start, finish and coded-failure events from one connection attempt.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

public interface ConnectCallback {
    void onConnectFinished();
    void onConnectFailed(int paramInt);
    void onConnectStarted();
}
