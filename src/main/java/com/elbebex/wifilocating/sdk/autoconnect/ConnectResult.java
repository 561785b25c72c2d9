package com.elbebex.wifilocating.sdk.autoconnect;

/**
 * Results of AutoConnectManager.connectToAp. They start at 1, because ErrorCodeMap's table is
 * indexed by the result minus one.
 */
final class ConnectResult {
    /** The network was added or updated and enabled. */
    static final int CONNECT_SUCCESS = 1;
    /** The password is empty or too short for the security type. */
    static final int CONNECT_ERROR_PASSWORD = 2;
    /** The configuration could not be built or saved. */
    static final int CONNECT_ERROR = 3;

    static final int SUCCESS = CONNECT_SUCCESS;
    static final int FAILURE = CONNECT_ERROR_PASSWORD;
    static final int ABORTED = CONNECT_ERROR;

    private ConnectResult() {
    }

    static int[] values() {
        return new int[]{SUCCESS, FAILURE, ABORTED};
    }
}
