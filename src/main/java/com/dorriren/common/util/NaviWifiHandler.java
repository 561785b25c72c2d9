/*
 * Runs on its own thread the work the background thread requests. Message 1 queries the SDK
 * manager with arg1 when needsWifiSetup holds; otherwise it logs an analytics event. Message 2
 * releases the manager and clears the singleton. The controller is held weakly, and messages that
 * arrive after it has been collected are dropped.
 */
package com.dorriren.common.util;

import android.os.Handler;
import android.os.Message;

import com.dorriren.DaohangApplication;
import com.dorriren.module.setting.SettingsManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

class NaviWifiHandler extends Handler {
    private WeakReference<NaviWifiController> controllerRef;

    NaviWifiHandler(NaviWifiController controller) {
        controllerRef = new WeakReference<>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
        NaviWifiController controller = controllerRef.get();
        if (controller == null) return;
        switch (msg.what) {
            case 1:
                if (controller.needsWifiSetup()) {
                    // The setting is checked again because free WiFi may have been turned off
                    // after the manager was created.
                    if (controller.sdkManager != null && !SettingsManager.getInstance().isFreeWifiClosed()) {
                        controller.sdkManager.query(msg.arg1);
                    }
                } else {
                    MobclickAgent.onEvent(DaohangApplication.mContext, "close_wlan");
                }
                break;
            case 2:
                if (controller.sdkManager != null) {
                    controller.sdkManager.release();
                }
                // Clearing instance lets the next getInstance call build a new controller and
                // start a new thread.
                NaviWifiController.instance = null;
                break;

            default:
                break;
        }

    }
}
