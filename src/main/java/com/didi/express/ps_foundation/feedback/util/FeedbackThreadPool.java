/*
 * Runs feedback work on a shared fixed-size pool. execute wraps each runnable in a ThreadPoolTask
 * and hands it to one ThreadPoolExecutor, whose threads come from PoolThreadFactory. The executor
 * is built with one thread, and the constructor resizes it at once to max(4, processors / 2).
 * getInstance creates the shared pool on first use through the holder class.
 */
package com.didi.express.ps_foundation.feedback.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FeedbackThreadPool {
    public static final String TAG = "FeedbackThreadPool";
    public ThreadPoolExecutor executor;

    public static FeedbackThreadPool getInstance() {
        return FeedbackThreadPool.SingletonHolder.INSTANCE;
    }

    public FeedbackThreadPool() {
        // The queue is unbounded, so extra tasks wait in it instead of adding threads beyond the
        // core size.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new PoolThreadFactory(false));
        updatePoolSize();
    }

    public void execute(final Runnable runnable) {
        Runnable task = new ThreadPoolTask(runnable, false);
        executor.execute(task);
    }

    /**
     * 按处理器数的一半设置线程池大小，最少为 4
     */
    public final void updatePoolSize() {
        // Eight processors give max(4, 4) = 4 threads, and sixteen give 8; any machine with fewer
        // than eight still gets 4.
        int poolSize = Math.max(4, Runtime.getRuntime().availableProcessors() / 2);
        // The maximum grows first: a core size above the current maximum is refused.
        executor.setMaximumPoolSize(poolSize);
        executor.setCorePoolSize(poolSize);
    }

    /**
     * Recomputes the formula instead of reading the executor, so it reports the target size.
     */
    public final int getPoolSize() {
        return Math.max(4, Runtime.getRuntime().availableProcessors() / 2);
    }

    public static class SingletonHolder {
        public static final FeedbackThreadPool INSTANCE = new FeedbackThreadPool();
    }

    /**
     * The unit the executor runs: it runs the wrapped runnable on a pool thread.
     */
    public static class ThreadPoolTask implements Runnable {
        public final Runnable runnable;
        public final boolean limit;

        public ThreadPoolTask(Runnable runnable, boolean limit) {
            this.runnable = runnable;
            this.limit = limit;
        }

        @Override
        public void run() {
            runnable.run();
        }
    }

    public static class PoolThreadFactory implements ThreadFactory {
        public AtomicInteger threadCount;

        public PoolThreadFactory(boolean limit) {
            threadCount = new AtomicInteger(1);
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named FeedbackThreadPool#1, #2 and so on, and the atomic counter keeps
            // the numbers distinct when threads are created concurrently.
            return new Thread(runnable, TAG + '#' + this.threadCount.getAndIncrement());
        }
    }
}
