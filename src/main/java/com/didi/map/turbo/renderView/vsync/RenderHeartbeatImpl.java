/*
 * Turns the current thread's vsync heartbeat into throttled render requests. The constructor
 * registers with that thread's RenderHeartbeatHandler. On each frame it asks the listener to
 * render only while running and, when fps is above 1, only after frameIntervalMs has almost passed
 * since the last request. start and resume set the rate and turn running on; pause and shutDown
 * turn it off and pause or unregister with the handler.
 */
package com.didi.map.turbo.renderView.vsync;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public final class RenderHeartbeatImpl implements RenderHeartbeatHandler.RenderFrameCallback, RenderHeartbeat {
    @NonNull
    private final RenderListener listener;
    private boolean running = false;
    private long lastFrameTimeNanos;
    @NonNull
    private float fps = DEFAULT_FPS;
    private float frameIntervalMs =1000/60f/DEFAULT_FPS ;


    private static final int DEFAULT_FPS = FPS_1;
    private RenderHeartbeatHandler handler;

    @MainThread
    public RenderHeartbeatImpl(@NonNull RenderListener listener) {
        this.listener = listener;
        handler = RenderHeartbeatHandler.getInstance();
        handler.addCallback(this);
    }

    @Override
    public synchronized void setFps(int fps) {
        if (this.fps != fps) {
            this.fps = (float)fps;
            // Treats fps as a frame divisor of 60 Hz: fps 2 gives 1000/30 = 33.3 ms, so roughly
            // every other vsync.
            frameIntervalMs =1000/(60f/fps) ;
        }
    }

    @Override
    public void onFrame(long frameTimeNanos) {
        if (running) {
            // The 1 ms tolerance absorbs vsync jitter. With 33.3 ms, a frame 32.5 ms after the
            // last request still renders, while one 16.7 ms after is skipped.
            if(fps >1 && ((float)(frameTimeNanos-lastFrameTimeNanos))*0.000001f<frameIntervalMs -1){
                return;
            }

            if (listener != null) {
                listener.invokeRequestRender();
                lastFrameTimeNanos = frameTimeNanos;
            }
        }
    }

    @Override
    public synchronized  void resume(int fps){
        setFps(fps);
        running = true;
        if (listener != null) {
            listener.invokeRequestRender();
        }
        handler.resume(this);
    }

    @Override
    public synchronized void pause() {
        running = false;
        handler.pause(this);
    }

    @Override
    public synchronized void shutDown(){
        running = false;
        handler.removeCallback(this);
    }

    @Override
    public synchronized void start(int fps) {
        setFps(fps);
        running = true;
    }
}
