package com.elbebex.wifilocating.sdk.service;

import android.content.Intent;

/**
 * 意图分发
 */
final class IntentDispatcher implements Runnable {
    final ServiceMessageHandler handler;
    final Intent intent;

    IntentDispatcher(ServiceMessageHandler handler, Intent intent) {
        this.handler = handler;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.handler.service.handleBroadcast(this.intent);

        // 通知监听者
        if (WifiService.listeners.size() > 0) {
            WifiService.listenerLock.lock();
            try {
                for (WifiStateListener listener : WifiService.listeners) {
                    listener.onIntentReceived(this.intent);
                }
            } finally {
                WifiService.listenerLock.unlock();
            }
        }
    }
}
