package com.elbebex.wifilocating.sdk.autoconnect;

/**
 * Wraps scanHandler.stop() so the stop can be posted as a task.
 */
final class StopRunnable implements Runnable {
    /*synthetic*/ final AutoConnectManager owner;

    StopRunnable(AutoConnectManager paramAutoConnectManager) {
        owner = paramAutoConnectManager;
    }

    @Override
    public final void run() {
        owner.scanHandler.stop();
    }
}
