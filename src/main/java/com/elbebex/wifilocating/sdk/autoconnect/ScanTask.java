package com.elbebex.wifilocating.sdk.autoconnect;

/**
 * Asks for a fresh scan at once; its results reach the owner as SCAN_RESULTS and set scanReady.
 */
final class ScanTask implements Runnable {
    final AutoConnectManager owner;

    ScanTask(AutoConnectManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.scanHandler.restart();
    }
}
