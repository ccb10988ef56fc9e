/*
 * Throttles frame decoding: execute either hands a job to the thread pool or parks it in the idle
 * queue, where obtain() hands it back for a later frame. A job counts as running from acceptance
 * until its onFinished hook runs, which decrements the count and parks it again. poolSize and
 * interval are volatile and read on every execute call.
 */
package com.didi.zxing.barcodescanner.executor;

import android.content.Context;
import android.os.SystemClock;

import com.didi.zxing.barcodescanner.tasker.ZxingRunnable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs frame decode jobs on a small pool. A frame is dropped when all poolSize workers are busy
 * or when it comes less than interval ms after the last accepted one; finished jobs are kept for
 * reuse through obtain().
 */
public class BalanceExecutor<T extends ZxingRunnable> {

    public final Context context;
    public final int minPoolSize;
    public final int maxPoolSize;
    public volatile int poolSize;
    public volatile int interval;
    public final ThreadPoolExecutor executor;
    public final ConcurrentLinkedQueue<T> idle = new ConcurrentLinkedQueue<>();
    public final AtomicInteger running = new AtomicInteger();
    public volatile long lastAccepted;

    public BalanceExecutor(Context context, int minPoolSize, int maxPoolSize, int poolSize, int interval) {
        this.context = context;
        this.minPoolSize = minPoolSize;
        // Clamped so that min <= poolSize <= max, e.g. min 1, max 4 and poolSize 6 give poolSize
        // 4.
        this.maxPoolSize = Math.max(minPoolSize, maxPoolSize);
        this.poolSize = Math.max(minPoolSize, Math.min(poolSize, this.maxPoolSize));
        this.interval = interval;
        // The pool has maxPoolSize threads, while poolSize only limits how many jobs are admitted;
        // idle threads, core ones included, end after 30 seconds.
        executor = new ThreadPoolExecutor(this.maxPoolSize, this.maxPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public T obtain() {
        return idle.poll();
    }

    public void execute(final T runnable) {
        long now = SystemClock.elapsedRealtime();
        // lastAccepted 0 means nothing was accepted yet; with interval 100 and the last job
        // accepted at 1000 ms, a frame at 1050 ms is turned away and one at 1100 ms is taken.
        if (executor.isShutdown() || running.get() >= poolSize || (lastAccepted != 0 && now - lastAccepted < interval)) {
            // A turned-away job is not run but kept for reuse.
            idle.offer(runnable);
            return;
        }
        lastAccepted = now;
        running.incrementAndGet();
        // Installed on each acceptance; ZxingRunnable calls it in finally, so the count and idle
        // queue recover even when the job throws.
        runnable.onFinished = new Runnable() {
            @Override
            public void run() {
                running.decrementAndGet();
                idle.offer(runnable);
            }
        };
        executor.execute(runnable);
    }

    public int getInterval() {
        return interval;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void shutdown() {
        executor.shutdown();
        // After shutdown, every execute call finds isShutdown true and only parks the job.
        idle.clear();
    }
}
