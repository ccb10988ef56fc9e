/*
 * Declares a worker-thread abstraction that exposes its HandlerThread, Looper and Handler. Callers
 * start and stop it, post runnables immediately, urgently, delayed or with a type hash, and remove
 * or clear queued work. They can observe it through liveness flags, a slow-task listener, a stuck
 * threshold, an uncaught-exception handler and a stats snapshot.
 */
package com.didichuxing.bigdata.dp.locsdk.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IThreadDispatcher {

    boolean isAlive();

    boolean isRunning();

    boolean isIdle();

    long getThreadId();

    @Nullable
    HandlerThread getHandlerThread();

    @Nullable
    Looper getLooper();

    @Nullable
    Handler getHandler();

    void setSlowTaskListener(@Nullable SlowTaskListener listener);

    void removeCallbacks(@Nullable Runnable runnable);

    void clearQueue();

    void postUrgent(@Nullable Runnable runnable);

    void post(@Nullable Runnable runnable);

    void postDelayed(@Nullable Runnable runnable, long delayMillis);

    void postDelayedWithType(int typeHash, @Nullable Runnable runnable, long delayMillis);

    void setPriority(int priority);

    /**
     * The Function2 returning Unit lets Kotlin lambdas be passed directly as the handler.
     */
    void setExceptionHandler(@NotNull Function2<? super Thread, ? super Throwable, Unit> handler);

    void start();

    void stop();

    void setStuckThreshold(long stuckThreshold);

    @NotNull
    ThreadDispatcherStats getStats();
}
