/*
 * Hosts a native map render surface inside a React Native view tree and reports its surface
 * lifecycle to JavaScript. Each constructor gives the view a process-wide id and posts
 * initRunnable to the main looper. initRunnable attaches either a per-view RenderThread or the
 * shared one, plus a TouchDispatcher bound to that thread. Surface holder callbacks then create
 * and destroy the EGL surface keyed by viewId. They also send events with a "key" field through
 * RCTEventEmitter under RenderViewManager.EVENT_NATIVE_NAME, and touches and gesture settings are
 * forwarded to the dispatcher once it exists.
 */
package com.didi.map.turbo.renderView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.map.turbo.renderView.gesture.GestureSetting;
import com.didi.map.turbo.renderView.gesture.TouchDispatcher;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WindowFocusChangeListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.concurrent.atomic.AtomicInteger;

public class RenderView extends SurfaceView implements LifecycleEventListener, ActivityEventListener,
        WindowFocusChangeListener, SurfaceHolder.Callback2 {

    public final static String EMPTY = "";
    /**
     * Shared by all instances; incrementAndGet makes the first view's id 1, so -1 in viewId means
     * initView has not run.
     */
    public final static AtomicInteger idCounter = new AtomicInteger(0);

    public int viewId = -1;

    public ThemedReactContext themedContext;
    public ReactApplicationContext reactContext;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read only when initRunnable attaches a thread, so it takes effect only if set before that
     * happens.
     */
    public volatile boolean shared = false;
    public TouchDispatcher touchDispatcher;
    public RenderThread renderThread;
    /**
     * One instance kept for the view's life; setGestureSetting copies into it, so the dispatcher
     * keeps seeing the same object.
     */
    public volatile GestureSetting gestureSetting = new GestureSetting();
    /**
     * Limits the onCreate event to once per view, although surfaceChanged can fire many times.
     */
    public boolean created = false;

    public RenderView(Context context) {
        super(context);
        initView(context);
    }

    public RenderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Removes the view's window rectangle from region and returns true to report the view as
     * opaque; a 100x50 view at (10,20) removes the rectangle (10,20)-(110,70).
     */
    @Override
    public boolean gatherTransparentRegion(@Nullable Region region) {
        // Exclude this view's bounds from the transparent region
        int[] location = new int[2];
        getLocationInWindow(location);
        region.op(
                location[0],
                location[1],
                location[0] + getWidth(),
                location[1] + getHeight(),
                Region.Op.DIFFERENCE
        );
        return true;
    }

    public void notifyCreated() {
        if (!created) {
            WritableMap event = Arguments.createMap();
            event.putString("key", "onCreate");
            event.putInt("id", viewId);
            // Concatenating with EMPTY turns the native pointer into its decimal string;
            // renderThread must already be attached, which surfaceChanged ensures before calling
            // here.
            event.putString("render_handle", renderThread.getNativePtr() + EMPTY);
            new StringBuilder().append("handle = ").append(renderThread.getNativePtr());
            ThemedReactContext context = themedContext;
            context.getReactApplicationContext().getJSModule(RCTEventEmitter.class).receiveEvent(getId(),
                    RenderViewManager.EVENT_NATIVE_NAME,
                    event);
            created = true;
        }
    }

    public void initView(Context context) {
        // The cast requires a ThemedReactContext; any other context throws ClassCastException
        // here.
        themedContext = (ThemedReactContext) context;
        getHolder().addCallback(this);
        viewId = idCounter.incrementAndGet();
        // Posting defers thread choice to a later main-loop turn, so setShared can run first and
        // pick the shared thread.
        handler.post(initRunnable);
    }

    public final Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            // Once a thread is attached, later runs from the post, setShared or surfaceChanged do
            // nothing, so changing shared afterwards has no effect.
            if (renderThread == null) {
                if (!shared) {
                    renderThread = new RenderThread("DMapThread-" + viewId);
                } else {
                    // The first shared view creates the shared thread; each later shared view
                    // calls refIncrement on it instead.
                    if (RenderThread.renderThreadShared == null) {
                        RenderThread.renderThreadShared = new RenderThread("DMapThread-Shared");
                    } else {
                        RenderThread.renderThreadShared.refIncrement();
                    }
                    renderThread = RenderThread.renderThreadShared;
                }
                touchDispatcher = new TouchDispatcher(viewId, themedContext, renderThread);
                touchDispatcher.setGestureSetting(gestureSetting);
            }
        }
    };

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Drops a still-pending init if the host is destroyed before the main looper runs it.
        handler.removeCallbacks(initRunnable);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (touchDispatcher != null) {
            touchDispatcher.onTouchEvent(event);
        }
        // Always consumes the event, even with no dispatcher yet, so the view keeps receiving the
        // rest of the gesture.
        return true;
    }

    @Override
    public void onWindowFocusChange(boolean hasFocus) {

    }

    public void setGestureSetting(GestureSetting gestureSetting) {
        this.gestureSetting.copyFrom(gestureSetting);
        if (touchDispatcher != null) {
            touchDispatcher.setGestureSetting(this.gestureSetting);
        }
    }

    public void setShared(boolean shared) {
        this.shared = shared;
        // The posted copy is cancelled and init runs now, so the thread choice uses the new flag
        // immediately.
        handler.removeCallbacks(initRunnable);
        initRunnable.run();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // The surface can change before the posted init has run; running it here guarantees
        // renderThread is set for the calls below.
        if (renderThread == null) {
            handler.removeCallbacks(initRunnable);
            initRunnable.run();
        }
        // SurfaceWithId pairs the holder with viewId so a shared thread can tell its views'
        // surfaces apart; this runs on every size or format change.
        renderThread.createEglSurface(new RenderThread.SurfaceWithId(viewId, holder));
        notifyCreated();
        WritableMap event = Arguments.createMap();
        event.putString("key", "onSurfaceChange");
        event.putInt("id", viewId);
        event.putInt("width", width);
        event.putInt("height", height);
        ThemedReactContext context = themedContext;
        context.getReactApplicationContext().getJSModule(RCTEventEmitter.class).receiveEvent(getId(),
                RenderViewManager.EVENT_NATIVE_NAME,
                event);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Surfaces are released by viewId alone, matching the id used when they were created.
        renderThread.destroySurfaceWithId(viewId);
        WritableMap event = Arguments.createMap();
        event.putString("key", "onSurfaceDestroy");
        event.putInt("id", viewId);
        ThemedReactContext context = themedContext;
        context.getReactApplicationContext().getJSModule(RCTEventEmitter.class).receiveEvent(getId(),
                RenderViewManager.EVENT_NATIVE_NAME,
                event);
    }

    /**
     * True until the first redraw callback, telling RenderThread whether it is waiting on the
     * first frame.
     */
    public boolean firstFramePending = true;

    @Override
    public void surfaceRedrawNeeded(@NonNull SurfaceHolder holder) {
        // The synchronous variant passes null where the async one passes drawingFinished; both
        // clear firstFramePending afterwards.
        renderThread.waitFirstFrameFinish(new RenderThread.SurfaceWithId(viewId, holder), null,
                firstFramePending);
        firstFramePending = false;
    }

    @Override
    public void surfaceRedrawNeededAsync(@NonNull SurfaceHolder holder, @NonNull Runnable drawingFinished) {
        renderThread.waitFirstFrameFinish(new RenderThread.SurfaceWithId(viewId, holder), drawingFinished,
                firstFramePending);
        firstFramePending = false;
    }
}
