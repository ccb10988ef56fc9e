/*
 * Runs a one-shot request that binds an isolated service on API 29 and later and hands its JSON
 * string result to a callback at most once. start moves the shared state from NEW to RUNNING,
 * schedules a timeout, and queues the bind on a private single-thread daemon executor.
 * bindZygoteService then passes a ResultReceiver to the service in the intent. The receiver, the
 * connection callbacks or the timeout each end in finish, and only the first call to finish wins.
 * finish cancels the timeout, queues unbind and shutdown on that executor, and then runs the
 * callback. The state never resets, so the process-wide instance from getInstance serves one
 * request.
 */
package com.didi.security.wireless.hookcheck;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.didi.security.wireless.env.selinux.ZygotePreloadBridgeService;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class ZygotePreloadClient {

    /**
     * Upper bound for the timeout passed to start; isValidTimeout accepts 1 through this value, in
     * milliseconds.
     */
    public static final long TIMEOUT_MS = 60_000L;

    /**
     * Each error constant is a JSON object with status "error" and a code, passed to finish when
     * the matching failure happens.
     */
    public static final String UNSUPPORTED_API_JSON = "{\"status\":\"error\",\"error\":\"UNSUPPORTED_API\"}";

    public static final String BIND_REJECTED_JSON = "{\"status\":\"error\",\"error\":\"BIND_REJECTED\"}";

    public static final String BIND_THROWABLE_JSON = "{\"status\":\"error\",\"error\":\"BIND_THROWABLE\"}";

    public static final String NULL_BINDING_JSON = "{\"status\":\"error\",\"error\":\"NULL_BINDING\"}";

    public static final String BINDING_DIED_JSON = "{\"status\":\"error\",\"error\":\"BINDING_DIED\"}";

    public static final String DISCONNECTED_JSON = "{\"status\":\"error\",\"error\":\"DISCONNECTED\"}";

    public static final String TIMEOUT_JSON = "{\"status\":\"error\",\"error\":\"TIMEOUT\"}";

    public static final String INTERNAL_ERROR_JSON = "{\"status\":\"error\",\"error\":\"INTERNAL_ERROR\"}";

    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed client.
     */
    public static volatile ZygotePreloadClient INSTANCE;

    /**
     * Shared across instances so each bindIsolatedService call gets a distinct instance name, such
     * as "zygotePreload1" and then "zygotePreload2".
     */
    public static final AtomicLong bindCounter = new AtomicLong();

    /**
     * One daemon scheduler shared by all clients, so pending timeouts do not keep the process
     * alive.
     */
    public static final ScheduledExecutorService TIMEOUT_SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "zygote-preload-timeout-didi");
        thread.setDaemon(true);
        return thread;

    });

    public final Context context;

    public final Class<? extends Service> serviceClass;

    /**
     * Guards state, resultCallback, timeoutFuture and the publication of clientExecutor.
     * serviceConnection and bound are touched only on the client executor thread.
     */
    public final Object lock = new Object();

    public final ResultState state = new ResultState();

    /**
     * Cleared in finish so the callback cannot run twice.
     */
    public ResultCallback resultCallback;

    public ScheduledFuture<?> timeoutFuture;

    public ServiceConnection serviceConnection;

    public boolean bound;

    public volatile ExecutorService clientExecutor;

    /**
     * Kept as a field so every schedule uses the same Runnable bound to this instance.
     */
    public final Runnable timeoutTask = this::onTimeout;

    /**
     * The first caller's context builds the singleton; contexts passed on later calls are ignored
     * apart from the null check.
     */
    public static ZygotePreloadClient getInstance(Context context) {
        Objects.requireNonNull(context, "context");
        ZygotePreloadClient instance = INSTANCE;
        if (instance == null) {
            synchronized (ZygotePreloadClient.class) {
                instance = INSTANCE;
                if (instance == null) {
                    // Below API 29 the plain Service class is stored, and start finishes with
                    // UNSUPPORTED_API before any bind is tried.
                    Class<? extends Service> serviceClass = Build.VERSION.SDK_INT >= 29
                            ? ZygotePreloadBridgeService.class : Service.class;
                    instance = INSTANCE = new ZygotePreloadClient(context, serviceClass);
                }
            }
        }
        return instance;
    }

    public static String bindTag(long counter) {
        return "zygotePreload" + counter;
    }

    public static ExecutorService newClientExecutor() {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "zygote-preload-client-didi");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * For example, 0 and 60001 are rejected, while 1 and 60000 are accepted.
     */
    public static boolean isValidTimeout(long timeoutMs) {
        return timeoutMs >= 1L && timeoutMs <= TIMEOUT_MS;
    }

    /**
     * Returns false when the executor is null or rejects the task, for example after shutdown.
     * Throwables from the task are swallowed so the worker thread survives.
     */
    public static boolean submitSafely(ExecutorService executor, Runnable task) {
        if (executor == null) {
            return false;
        }
        try {
            executor.execute(() -> {
                try {
                    if (task != null) {
                        task.run();
                    }

                } catch (Throwable ignored) {
                }
            });
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * shutdownNow also interrupts a running task and drops queued ones.
     */
    public static void shutdownQuietly(ExecutorService executor) {
        try {
            executor.shutdownNow();

        } catch (Throwable ignored) {
        }
    }

    public ZygotePreloadClient(Context context, Class<? extends Service> serviceClass) {
        Objects.requireNonNull(context, "context");
        // Falls back to the given context when getApplicationContext returns null.
        Context application = context.getApplicationContext();
        this.context = application != null ? application : context;
        Objects.requireNonNull(serviceClass, "serviceClass");
        this.serviceClass = serviceClass;
    }

    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * Not synchronized itself; the client reads and writes it only while holding lock.
     */
    public static final class ResultState {

        public enum State {
            NEW, RUNNING, FINISHED
        }

        public State state = State.NEW;

        public String result;

        /**
         * Succeeds only from NEW. Nothing sets NEW again, so a second start on the same instance
         * fails here.
         */
        public boolean begin() {
            if (state != State.NEW) {
                return false;
            }
            state = State.RUNNING;
            return true;
        }

        /**
         * Requires RUNNING and a non-null result, so the first successful call fixes the result
         * and later calls return false.
         */
        public boolean complete(String result) {
            if (state != State.RUNNING || result == null) {
                return false;
            }
            this.result = result;
            state = State.FINISHED;
            return true;
        }

        public boolean isFinished() {
            return state == State.FINISHED;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * Returns false only for a null callback, an out-of-range timeout, or an instance that already
     * started. Every other outcome, including errors, returns true and reaches the callback.
     */
    public boolean start(long timeoutMs, ResultCallback callback) {
        if (callback == null || !isValidTimeout(timeoutMs)) {
            return false;
        }
        try {
            final boolean invokable;
            final ExecutorService executor;
            final boolean scheduled;
            synchronized (lock) {
                if (!state.begin()) {
                    return false;
                }
                resultCallback = callback;
                invokable = Build.VERSION.SDK_INT >= 29;
                if (invokable) {
                    executor = newClientExecutor();
                    clientExecutor = executor;
                    // Runs while lock is held, and the timeout starts before the bind is queued,
                    // so a bind that never answers still ends.
                    scheduled = scheduleTimeout(timeoutMs);
                } else {
                    executor = null;
                    scheduled = true;
                }
            }
            // finish is called after the lock is released, so the callback does not run while the
            // lock is held.
            if (!invokable) {
                finish(UNSUPPORTED_API_JSON);
                return true;
            }
            if (!scheduled) {
                finish(INTERNAL_ERROR_JSON);
                return true;
            }
            // The bind runs on the client executor; if the executor refuses the task, the request
            // ends at once.
            if (!submitSafely(executor, () -> runBind(executor))) {
                finish(INTERNAL_ERROR_JSON);
            }

        } catch (Throwable ignored) {
            // Any throwable after begin still completes the request, so the callback is not left
            // waiting.
            finish(INTERNAL_ERROR_JSON);
        }
        return true;
    }

    public final boolean scheduleTimeout(long timeoutMs) {
        try {
            timeoutFuture = TIMEOUT_SCHEDULER.schedule(timeoutTask, timeoutMs, TimeUnit.MILLISECONDS);
            return true;

        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Runs on the scheduler thread; if a result already arrived, finish returns without doing
     * anything.
     */
    public final void onTimeout() {
        finish(TIMEOUT_JSON);
    }

    /**
     * Swaps the future out under lock and cancels it outside. Passing false means a timeout task
     * that is already running is not interrupted; it will find the state finished.
     */
    public final void cancelTimeout() {
        final Future<?> future;
        synchronized (lock) {
            future = timeoutFuture;
            timeoutFuture = null;
        }
        if (future == null) {
            return;
        }
        try {
            future.cancel(false);

        } catch (Throwable ignored) {
        }
    }

    public final void runBind(ExecutorService executor) {
        bindZygoteService(executor);
    }

    @TargetApi(29)
    public final void bindZygoteService(ExecutorService executor) {
        try {
            // Skips binding when the timeout fired before this task got to run.
            if (isFinished()) {
                return;
            }
            // With a null handler, onReceiveResult runs on the thread that delivers the result. A
            // result code other than RESULT_CODE_OK, or a missing string extra, becomes
            // INTERNAL_ERROR.
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    String result = null;
                    try {
                        if (resultCode == SelinuxExtras.RESULT_CODE_OK && resultData != null) {
                            result = resultData.getString(SelinuxExtras.RESULT_EXTRA);
                        }

                    } catch (Throwable ignored) {
                    }
                    finish(result != null ? result : INTERNAL_ERROR_JSON);
                }
            };
            // onServiceConnected does nothing, so success comes only through the receiver. Each
            // failure callback maps to its own error code.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The result arrives through the ResultReceiver, not the binder.
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    finish(DISCONNECTED_JSON);
                }

                @Override
                public void onNullBinding(ComponentName name) {
                    finish(NULL_BINDING_JSON);
                }

                @Override
                public void onBindingDied(ComponentName name) {
                    finish(BINDING_DIED_JSON);
                }
            };
            Intent intent = new Intent(context, serviceClass)
                    .putExtra(SelinuxExtras.RECEIVER_EXTRA, receiver);

            // Connection callbacks are queued on the client executor. Once that executor is shut
            // down, submitSafely drops them.
            Executor binderExecutor = runnable -> submitSafely(executor, runnable);
            boolean requested;
            try {
                requested = context.bindIsolatedService(intent, Context.BIND_AUTO_CREATE,
                        bindTag(bindCounter.incrementAndGet()), binderExecutor, serviceConnection);

            } catch (Throwable ignored) {
                finish(BIND_THROWABLE_JSON);
                return;
            }
            // Set even when the bind request returns false, so cleanup still calls unbindService
            // in that case.
            bound = true;
            if (!requested) {
                finish(BIND_REJECTED_JSON);
            }

        } catch (Throwable ignored) {
            finish(BIND_THROWABLE_JSON);
        }
    }

    /**
     * The first caller with a non-null result wins. The callback runs on whichever thread got
     * here: the scheduler, a binder thread or the client executor.
     */
    public final void finish(String result) {
        final ResultCallback callback;
        final ExecutorService executor;
        synchronized (lock) {
            if (!state.complete(result)) {
                return;
            }
            callback = resultCallback;
            resultCallback = null;
            executor = clientExecutor;
        }
        cancelTimeout();
        // Cleanup is queued behind the running bind task on the single-thread executor, so it sees
        // the bound and serviceConnection values that task wrote. If the executor rejects it, the
        // executor is shut down without unbinding.
        if (executor != null && !submitSafely(executor, () -> releaseAndShutdown(executor))) {
            shutdownQuietly(executor);
        }
        if (callback != null) {
            try {
                callback.onResult(result);

            } catch (Throwable ignored) {
            }
        }
    }

    public final void releaseAndShutdown(ExecutorService executor) {
        cleanup(executor);
    }

    /**
     * Reads and clears the connection fields before unbinding, then shuts down its own executor so
     * no further queued callbacks run.
     */
    public final void cleanup(ExecutorService executor) {
        ServiceConnection connection = serviceConnection;
        boolean unbind = bound && connection != null;
        bound = false;
        serviceConnection = null;
        if (unbind) {
            try {
                context.unbindService(connection);

            } catch (Throwable ignored) {
            }
        }
        shutdownQuietly(executor);
    }

    public final boolean isFinished() {
        synchronized (lock) {
            return state.isFinished();
        }
    }

    /**
     * Returns null until finish has stored a result.
     */
    public String getResult() {
        synchronized (lock) {
            return state.getResult();
        }
    }
}
