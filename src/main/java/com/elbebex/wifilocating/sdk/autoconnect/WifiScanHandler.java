/*
 * Drives periodic Wi-Fi scans with a single message, what 0. Each handled message calls startScan
 * and then, unless it gives up, schedules the next scan scanIntervalMs later. start queues a
 * message only when none is pending, so repeated calls do not stack scans. restart drops any
 * pending message and scans at once, and stop clears both the pending message and the failure
 * count.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

public final class WifiScanHandler extends Handler {
    private static WifiScanHandler instance;
    private Context context;
    private WifiManager wifiManager;
    private int failCount = 0;
    private int scanIntervalMs = 10000; //10 seconds

    private WifiScanHandler(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(
                Context.WIFI_SERVICE);
    }

    /**
     * The context given on the first call is kept for the instance's lifetime; contexts passed
     * later are ignored.
     */
    public static WifiScanHandler getInstance(Context context) {
        if (instance == null) {
            instance = new WifiScanHandler(context);
        }
        return instance;
    }

    public final void start() {
        if (!hasMessages(0))
            sendEmptyMessage(0);
    }

    public final void restart() {
        removeMessages(0);
        sendEmptyMessage(0);
    }

    public final void stop() {
        failCount = 0;
        removeMessages(0);
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            // Example: three false returns raise failCount to 1, 2 and 3; the third resets it and
            // returns without rescheduling, so scanning stays off until start or restart. A
            // success in between resets the count to 0.
            if (wifiManager.startScan())
                failCount = 0;
            else {
                failCount++;
                // give up after three failed scans in a row
                if (failCount >= 3) {
                    failCount = 0;
                    return;
                }
            }
            sendEmptyMessageDelayed(0, scanIntervalMs);
        } catch (Exception ex) {
            new StringBuilder("exception").append(ex.getMessage());
        }
    }
}
