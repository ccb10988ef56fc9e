/*
 * Gives the SDK one shared instance that holds a main-thread handler and a thread pool.
 * postDelayed queues work to run later on the UI thread, and runOnNewThread hands work to pooled
 * background threads.
 */
package com.didi.didipay.pay.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread posts and background work for the pay SDK.
 */
public class DidipayThreadUtil {

    private static final DidipayThreadUtil INSTANCE = new DidipayThreadUtil();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The cached pool makes threads on demand and reuses idle ones, so runOnNewThread never waits
     * for a free thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static DidipayThreadUtil getInstance() {
        return INSTANCE;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void runOnNewThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
