package com.elbebex.wifilocating.sdk.autoconnect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the owner's light work on the main thread: scan requests and failure reports sent from
 * the connect thread.
 */
final class WorkHandler extends Handler {
    private static final int MSG_FAILURE = 1;
    final AutoConnectManager owner;

    WorkHandler(AutoConnectManager owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    /**
     * Ends the owner's task with the given code (see AutoConnectManager.handleFailure).
     */
    final void notifyFailure(int code) {
        obtainMessage(MSG_FAILURE, code, 0).sendToTarget();
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == MSG_FAILURE) {
            owner.handleFailure(msg.arg1);
        }
    }
}
