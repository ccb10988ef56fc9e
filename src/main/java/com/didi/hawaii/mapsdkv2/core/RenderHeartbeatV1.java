/*
 * Runs a daemon thread that asks the listener for a frame, then sleeps 1000/fps ms, until
 * shutDown. Pausing only skips the request; the thread keeps looping. A second start changes the
 * rate and unpauses but makes no new thread, and after shutDown no thread is started again.
 */
package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;

/** Heartbeat on its own thread, sleeping a frame's time between requests. */
public class RenderHeartbeatV1 implements RenderHeartbeat {
    @NonNull
    private final RenderListener listener;
    private volatile int fps = 1;
    private volatile boolean paused;
    private volatile boolean shutDown;
    private Thread thread;

    public RenderHeartbeatV1(@NonNull RenderListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(int fps) {
        setFps(fps);
        paused = false;
        if (thread != null || shutDown) {
            return;
        }
        thread = new Thread("RenderHeartbeat") {
            @Override
            public void run() {
                while (!shutDown) {
                    if (!paused) {
                        listener.invokeRequestRender();
                    }
                    try {
                        // Integer division: at 60 fps it sleeps 16 ms. The listener's own time
                        // adds to each period, and a rate change takes effect at the next sleep.
                        Thread.sleep(1000L / Math.max(1, RenderHeartbeatV1.this.fps));
                    } catch (InterruptedException e) {
                        // shutDown interrupts the sleep, so the thread ends at once.
                        return;
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void setFps(int fps) {
        this.fps = Math.max(1, fps);
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume(int fps) {
        setFps(fps);
        paused = false;
    }

    @Override
    public synchronized void shutDown() {
        shutDown = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
