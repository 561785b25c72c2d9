package com.elbebex.wifilocating.sdk.autoconnect;

/**
 * Modes of the free-AP notification (see ConnectNotification.updateNotification). Callers name
 * the same four modes by the stage that leads to them, so several names share one value.
 */
public final class ConnectStage {
    /** Found, not connected: the notification offers "connect at once". */
    public static final int NOT_CONNECTED = 0;
    /** A connect task has started. */
    public static final int CONNECTING = 1;
    /** Connected: the notification offers "manage hotspot". */
    public static final int CONNECTED = 2;
    /** The connect task failed: the notification offers "retry". */
    public static final int CONNECT_FAILED = 3;

    public static final int FOUND = NOT_CONNECTED;
    public static final int SHOW = NOT_CONNECTED;
    public static final int AVAILABLE = NOT_CONNECTED;
    public static final int FAILED = CONNECT_FAILED;
    public static final int RECOMMENDED = CONNECT_FAILED;
    /** ConnectCallback.onConnectFinished, which reports success. */
    public static final int FINISHED = CONNECTED;
    /** ConnectCallback.onConnectStarted, which reports the start. */
    public static final int STARTED = CONNECTING;

    private ConnectStage() {
    }
}
