/*
 * Runs submitted tasks on a shared cached thread pool that reuses idle threads and creates new
 * ones as needed. A minimum-priority handler thread is also started when the class loads.
 */
package com.dorriren.module.setting;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    static HandlerThread handlerThread;

    static {
        handlerThread = new HandlerThread("BackgroundHandler", Thread.MIN_PRIORITY);
        handlerThread.start();
    }

    static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
