/*
 * Runs background tasks on one shared thread pool: the first getInstance call builds the pool in
 * the private constructor and stores it in a static field that execute then uses, and null tasks
 * are dropped.
 */
package com.didi.beatles.im.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IMThreadHelper {

    private IMThreadHelper() {
        // Tasks beyond the core threads wait in a queue of 128; only when it is full do extra
        // threads start, up to the maximum, and those extra threads end after 60 idle seconds.
        sThreadPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128),
                new RejectedExecutionHandler() {
                    // Runs on a fresh thread rather than discarding the task.
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor threadPoolExecutor) {
                        // 任务太多时新建一个线程执行
                        new Thread(r).start();
                    }
                });
    }

    public static IMThreadHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMThreadHelper();
        }
        return sInstance;
    }

    private static IMThreadHelper sInstance;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 2;
    /**
     * With 4 processors this gives 6 core threads and at most 10 threads.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 2;

    private static ThreadPoolExecutor sThreadPool;

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        sThreadPool.execute(runnable);
    }
}
