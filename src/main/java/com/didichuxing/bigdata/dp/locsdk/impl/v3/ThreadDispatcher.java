/*
 * Runs engine tasks in order on one daemon HandlerThread made on first use, and offers the
 * main-thread handler for handing results back. getWorkThread and getWorker return the same
 * singleton as getInstance.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** The location engine's work thread: tasks run one after another, off the caller's thread. */
public class ThreadDispatcher {
    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile ThreadDispatcher instance;

    private static final Handler CALLBACK_HANDLER = new Handler(Looper.getMainLooper());

    private final HandlerThread thread;
    private final Handler handler;

    private ThreadDispatcher() {
        thread = new HandlerThread("didi-loc-work");
        // Daemon so it does not keep the JVM alive; started before getLooper, which waits until
        // the looper exists.
        thread.setDaemon(true);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ThreadDispatcher getInstance() {
        if (instance == null) {
            synchronized (ThreadDispatcher.class) {
                if (instance == null) {
                    instance = new ThreadDispatcher();
                }
            }
        }
        return instance;
    }

    public static ThreadDispatcher getWorkThread() {
        return getInstance();
    }

    public static ThreadDispatcher getWorker() {
        return getInstance();
    }

    /** Where results are handed to callers: the main thread. */
    public static Handler getCallbackHandler() {
        return CALLBACK_HANDLER;
    }

    public boolean isAlive() {
        return thread.isAlive();
    }

    public void post(Runnable task) {
        if (task != null) {
            // Null tasks are ignored here and in the other posting methods.
            handler.post(task);
        }
    }

    public void execute(Runnable task) {
        post(task);
    }

    public void postDelayed(Runnable task, long delayMs) {
        if (task != null) {
            handler.postDelayed(task, delayMs);
        }
    }

    public void removeCallbacks(Runnable task) {
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /** Posts a task under an id, after delayMs. */
    public void postTask(int id, Runnable task, long delayMs) {
        if (task != null) {
            // The id becomes the message token; removeTask removes by runnable, so it cancels the
            // task whatever its id.
            handler.postAtTime(task, Integer.valueOf(id), android.os.SystemClock.uptimeMillis() + delayMs);
        }
    }

    public void removeTask(Runnable task) {
        removeCallbacks(task);
    }
}
