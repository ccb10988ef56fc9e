/*
 * Schedules the listener at a fixed rate, one call every 1000/fps ms, on a single daemon thread,
 * with the first call at once. Pause cancels the scheduled beat; start, resume and setFps replace
 * it. After shutDown the executor takes no work, and schedule returns without scheduling. The
 * methods are synchronized so that beat and paused change together.
 */
package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Heartbeat on a scheduled executor: one request per frame time at the set rate. */
public class RenderHeartbeatV2 implements RenderHeartbeat {
    @NonNull
    private final RenderListener listener;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "RenderHeartbeatV2");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> beat;
    private int fps = 1;
    private boolean paused;

    public RenderHeartbeatV2(@NonNull RenderListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(int fps) {
        this.fps = Math.max(1, fps);
        paused = false;
        schedule();
    }

    @Override
    public synchronized void setFps(int fps) {
        this.fps = Math.max(1, fps);
        // A rate change while paused or before start only stores fps; the next start uses it.
        if (!paused && beat != null) {
            schedule();
        }
    }

    @Override
    public synchronized void pause() {
        paused = true;
        if (beat != null) {
            beat.cancel(false);
            beat = null;
        }
    }

    @Override
    public synchronized void resume(int fps) {
        start(fps);
    }

    @Override
    public synchronized void shutDown() {
        pause();
        executor.shutdownNow();
    }

    private void schedule() {
        if (executor.isShutdown()) {
            return;
        }
        // Cancelling first keeps one beat at a time; passing false lets a request already running
        // finish.
        if (beat != null) {
            beat.cancel(false);
        }
        // At 30 fps the period is 1000/30 = 33 ms.
        beat = executor.scheduleAtFixedRate(listener::invokeRequestRender, 0, 1000L / fps, TimeUnit.MILLISECONDS);
    }
}
