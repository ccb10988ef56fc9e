package com.didi.mait.sdk.utils;

import java.util.concurrent.Executor;

/**
 * Runs a job on an executor; an exception of the job is logged instead of ending the worker.
 */
public final class SafeThread {

    private SafeThread() {
    }

    public static void execute(Executor executor, Runnable runnable) {
        executor.execute(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                LogUtil.logThrowable("SafeThread", "job failed", t);
            }
        });
    }
}
