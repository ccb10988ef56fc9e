/*
 * Gives the whole container one cached thread pool, reached only through static members. Threads
 * are made when tasks need them and reused when idle.
 */
package com.didi.dimina.container.mina;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The container's shared background pool.
 */
public class DMThreadPool {

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The shared counter numbers the threads in creation order: "dimina-pool-1",
            // "dimina-pool-2", and so on.
            Thread thread = new Thread(r, "dimina-pool-" + COUNT.incrementAndGet());
            // Daemon threads do not keep the process alive at exit.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
