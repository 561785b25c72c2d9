/*
 * Background loop for the WiFi controller. It first waits up to five seconds or until notified.
 * Each later pass may send message 1 carrying lastArg, then sets lastArg to 1. It then waits five
 * minutes when a daily check is due and auto query is on, and otherwise waits until notifyWake.
 * When running turns false it sends message 2 so the handler can release resources.
 */
package com.dorriren.common.util;

import android.os.Message;

import com.dorriren.module.setting.SettingsManager;

class NaviWifiThread extends Thread {
    NaviWifiController controller;
    /**
     * Starts at 0, so the first pass after startup sends a query whenever the SDK manager exists,
     * even with auto query off.
     */
    private int lastArg;

    /**
     * The argument is stored under the lock, which the loop holds for a whole pass, so the
     * woken loop reads it and does not reset it.
     */
    public void notifyWake(int arg) {
        synchronized (controller.lock) {
            this.lastArg = arg;
            controller.lock.notify();
        }
    }

    @Override
    public void run() {
        try {
            synchronized (controller.lock) {
                controller.lock.wait(5 * 1000);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        while (controller.running) {
            try {
                synchronized (controller.lock) {
                    // With lastArg 0, a message is sent whenever sdkManager exists. With lastArg
                    // 1, auto query must be enabled and the daily check due.
                    if (SettingsManager.getInstance().isAutoQueryEnabled() || lastArg == 0) {
                        if (controller.sdkManager != null && (lastArg != 1 || controller.sdkManager.isDailyCheckDue())) {
                            Message msg = new Message();
                            msg.arg1 = lastArg;
                            msg.what = 1;
                            controller.handler.sendMessage(msg);
                        }
                    }
                    // Any later wake-up that is not a notifyWake, such as the five-minute timeout,
                    // is then treated as a periodic pass with argument 1.
                    lastArg = 1;
                    if (controller.sdkManager != null && controller.sdkManager.isDailyCheckDue() && SettingsManager.getInstance().isAutoQueryEnabled()) {
                        controller.lock.wait(1000 * 60 * 5);
                    } else
                        controller.lock.wait();
                }
            } catch (Exception e1) {
                DebugLog.logException("NaviWifiControlUtils", e1);
            }

        }
        controller.handler.sendEmptyMessage(2);
    }
}
