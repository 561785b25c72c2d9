package com.elbebex.wifilocating.sdk.autoconnect;

/**
 * States of an auto-connect task.
 */
final class ConnectState {
    static final int IDLE = 0;
    static final int RUNNING = 1;

    private ConnectState() {
    }
}
