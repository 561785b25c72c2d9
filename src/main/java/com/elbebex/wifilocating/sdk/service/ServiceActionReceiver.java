package com.elbebex.wifilocating.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 将收到的广播交给服务的Handler处理
 */
final class ServiceActionReceiver extends BroadcastReceiver {
    final WifiService service;

    ServiceActionReceiver(WifiService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        new StringBuilder("total line-------------------:").append(intent.getAction());
        ServiceMessageHandler handler = this.service.handler;
        handler.post(new IntentDispatcher(handler, intent));
    }
}
