package com.elbebex.wifilocating.sdk.connect;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.EnumMap;

/**
 * One serial background queue per {@link PoolType}: a Handler on its own HandlerThread, made on
 * first use.
 */
public final class ThreadPools {
    private static final EnumMap<PoolType, Handler> pools = new EnumMap<PoolType, Handler>(PoolType.class);

    private ThreadPools() {
    }

    public static synchronized Handler get(PoolType type) {
        Handler handler = pools.get(type);
        if (handler == null) {
            HandlerThread thread = new HandlerThread("WifiSdkPool-" + type.name());
            thread.start();
            handler = new Handler(thread.getLooper());
            pools.put(type, handler);
        }
        return handler;
    }
}
