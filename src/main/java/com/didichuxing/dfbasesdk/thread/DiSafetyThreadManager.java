/*
 * Creates the shared main handler, worker handler and executor lazily on first request; each
 * getter is synchronized, so concurrent first calls still get one instance.
 */
package com.didichuxing.dfbasesdk.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** Main-thread and worker-thread handlers of the face/security modules. */
public class DiSafetyThreadManager {
    private static Handler mainHandler;
    private static Handler workHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            // The thread must be started before getLooper, which returns null for a thread that is
            // not alive; it is never quit, so the worker lives as long as the process.
            HandlerThread thread = new HandlerThread("DiSafetyWork");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    private static java.util.concurrent.ExecutorService executor;

    /** Worker pool for short background jobs (checks of recorded clips). */
    public static synchronized java.util.concurrent.ExecutorService getExecutor() {
        if (executor == null) {
            // A cached pool adds threads when all are busy and reuses idle ones.
            executor = java.util.concurrent.Executors.newCachedThreadPool();
        }
        return executor;
    }
}
