package com.didi.map.turbo.renderView.vsync;

import android.view.Choreographer;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * One instance per thread, shared by every heartbeat created there. A single Choreographer frame
 * callback drives all of them.
 */
public class RenderHeartbeatHandler {

    public static final ThreadLocal<RenderHeartbeatHandler> threadInstance = new ThreadLocal<>();
    private boolean paused = false;
    private MyFrameCallbackProvider frameCallbackProvider;

    private final ArrayList<RenderFrameCallback> callbacks = new ArrayList<>();
    private final ArrayList<RenderFrameCallback> pausedCallbacks = new ArrayList<>();

    public static RenderHeartbeatHandler getInstance() {
        if (threadInstance.get() == null) {
            RenderHeartbeatHandler renderHeartbeatHandler = new RenderHeartbeatHandler();
            // Creating the provider here calls Choreographer.getInstance(), which throws unless
            // this thread has a Looper.
            renderHeartbeatHandler.getFrameCallbackProvider();
            threadInstance.set(renderHeartbeatHandler);
        }
        return threadInstance.get();
    }

    public void addCallback(@NonNull RenderFrameCallback renderFrameCallback) {
        // Posts only when the list is empty, so one frame chain serves all callbacks.
        if (callbacks.size() == 0) {
            getFrameCallbackProvider().postFrameCallback(frameCallback);
        }
        if (!callbacks.contains(renderFrameCallback)) {
            callbacks.add(renderFrameCallback);
        }
    }

    public void removeCallback(@NonNull RenderFrameCallback renderFrameCallback) {
         callbacks.remove(renderFrameCallback);
        pausedCallbacks.remove(renderFrameCallback);
        // Cancels the pending frame only once no callbacks remain. Frames restart on resume() or
        // when a callback is added to an empty list.
        if (callbacks.isEmpty()) {
            getFrameCallbackProvider().removeFrameCallback(frameCallback);
        }
    }

    private void dispatchCallbacks(long frameTimeNanos) {
        // The size is read once, so callbacks added during dispatch first run on the next frame.
        int n = callbacks.size();
        for (int i = 0; i < n; i++) {
            RenderFrameCallback callback = callbacks.get(i);
            if (callback != null) {
                callback.onFrame(frameTimeNanos);
            }
        }
    }

    @NonNull
    private MyFrameCallbackProvider getFrameCallbackProvider() {
        if (frameCallbackProvider == null) {
            frameCallbackProvider = new MyFrameCallbackProvider();
        }
        return frameCallbackProvider;
    }

    public void pause(@NonNull RenderFrameCallback renderFrameCallback){
        if (!pausedCallbacks.contains(renderFrameCallback)) {
            pausedCallbacks.add(renderFrameCallback);
        }
        // Frames stop only once every callback of this thread has paused.
        if (!pausedCallbacks.containsAll(callbacks)) {
            return;
        }
        // doFrame also checks this flag, so a frame that is running won't repost.
        paused = true;
        getFrameCallbackProvider().removeFrameCallback(frameCallback);
    }

    public void resume(@NonNull RenderFrameCallback renderFrameCallback){
        pausedCallbacks.remove(renderFrameCallback);
        paused = false;
        // With no callbacks registered, the posted frame runs once and does not repost.
        getFrameCallbackProvider().removeFrameCallback(frameCallback);
        getFrameCallbackProvider().postFrameCallback(frameCallback);
    }

    @NonNull
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            dispatchCallbacks(frameTimeNanos);
            // Choreographer callbacks are one-shot, so the callback reposts itself each frame
            // while callbacks exist and the handler isn't paused.
            if(callbacks.size() >0 && !paused) {
                getFrameCallbackProvider().removeFrameCallback(this);
                getFrameCallbackProvider().postFrameCallback(this);
            }
        }
    };

    class MyFrameCallbackProvider {
        private final Choreographer choreographer;

        private MyFrameCallbackProvider() {
            // Binds to the Choreographer of the calling thread.
            choreographer = Choreographer.getInstance();
        }

        /**
         * Posts a frame callback to run on the next frame.
         * <p>
         * The frame callback is automatically removed after it runs.
         * </p>
         *
         * @param callback the frame callback
         * @see Choreographer#postFrameCallback(Choreographer.FrameCallback)
         */
        public void postFrameCallback(@NonNull Choreographer.FrameCallback callback) {
            choreographer.postFrameCallback(callback);
        }

        /**
         * Posts a frame callback to run on the next frame after the specified delay.
         * <p>
         * The frame callback is automatically removed after it runs.
         * </p>
         *
         * @param callback    the frame callback
         * @param delayMillis the delay time in milliseconds
         * @see Choreographer#postFrameCallbackDelayed(Choreographer.FrameCallback, long)
         */
        public void postFrameCallbackDelayed(@NonNull Choreographer.FrameCallback callback, long delayMillis) {
            choreographer.postFrameCallbackDelayed(callback, delayMillis);
        }

        /**
         * Remove a previously posted callback.
         *
         * @param callback the callback to remove
         * @see Choreographer#removeFrameCallback(Choreographer.FrameCallback)
         */
        public void removeFrameCallback(@NonNull Choreographer.FrameCallback callback) {
            choreographer.removeFrameCallback(callback);
        }
    }

    public interface RenderFrameCallback {

        /**
         * Callback that will be run for every vsync event.
         *
         * @param frameTimeNanos Frame time in {@link System#nanoTime()} base
         */
        void onFrame(long frameTimeNanos);
    }
}
