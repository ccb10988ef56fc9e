/*
 * Runs background work on one shared cached thread pool. Threads are created on demand and reused
 * when idle. They are named hawaii-1, hawaii-2 and so on from a shared counter, and marked daemon.
 */
package com.didi.hawaii.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background threads of the map engine side.
 */
public final class HWThreadPool {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "hawaii-" + COUNT.incrementAndGet());
            // A daemon thread does not keep the JVM alive once only daemon threads remain, so
            // queued work can be dropped at exit.
            t.setDaemon(true);
            return t;
        }
    });

    private HWThreadPool() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
