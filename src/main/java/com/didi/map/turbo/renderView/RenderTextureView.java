/*
 * Hosts a native-rendered React Native view on a TextureView and reports its surface lifecycle to
 * JS. Construction gives each instance a fresh viewId and posts initTask to the main looper.
 * initTask either creates a private RenderThread or joins the static shared one, then builds a
 * TouchDispatcher on that thread. Surface availability or resize registers an EGL surface under
 * viewId, blocking until the render thread has handled it, and then emits "onCreate" once and
 * "onSurfaceChange" each time. Surface destruction removes that EGL surface and emits
 * "onSurfaceDestroy".
 */
package com.didi.map.turbo.renderView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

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

public class RenderTextureView extends TextureView implements LifecycleEventListener, ActivityEventListener, WindowFocusChangeListener, TextureView.SurfaceTextureListener {

    public static final String emptyString = "";
    public RenderThread renderThread;
    /**
     * Read only by initTask to pick a private or the shared render thread, so it must be set
     * before initTask first runs; after renderThread exists, changing it has no effect.
     */
    public volatile boolean shared = false;
    public ThemedReactContext themedContext;
    public ReactApplicationContext reactContext;
    public int viewId = -1;

    /**
     * incrementAndGet makes the first id 1, so -1 in viewId means initView has not run yet.
     */
    public static final AtomicInteger viewIdCounter = new AtomicInteger(0);
    public TouchDispatcher touchDispatcher;
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * setGestureSetting copies into this instance instead of replacing it, so the TouchDispatcher
     * keeps pointing at the same object.
     */
    public volatile GestureSetting gestureSetting = new GestureSetting();
    /**
     * Ensures the onCreate event reaches JS at most once, even though every resize calls
     * handleSurfaceChanged again.
     */
    public boolean created = false;
    public RenderTextureView(Context context) {
        super(context);
        initView(context);
    }

    public RenderTextureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RenderTextureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onHostResume() {

    }

    /**
     * Sends the onCreate event with the render thread handle to JS, only once.
     */
    public void sendOnCreateEvent() {
        if (!created) {
            WritableMap map = Arguments.createMap();
            map.putString("key", "onCreate");
            map.putInt("id", viewId);
            map.putString("render_handle", "" + renderThread.getNativePtr());
            new StringBuilder().append("handle = ").append(renderThread.getNativePtr());
            // The event is addressed by the Android view id from getId(), while viewId travels
            // inside the map under "id".
            themedContext.getReactApplicationContext().getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "RenderTextureView-OnCreate", map);
            created = true;
        }
    }
    public void initView(Context context) {

        // The context must be a ThemedReactContext; any other Context makes this cast throw
        // ClassCastException.
        themedContext = (ThemedReactContext) context;

        setSurfaceTextureListener(this);
        viewId = viewIdCounter.incrementAndGet();
        // Deferred to the main loop; if setShared or a surface callback arrives first, it cancels
        // this post and runs the task at once.
        uiHandler.post(initTask);

    }

    /**
     * Serves both first availability and size changes; the status argument is not read.
     */
    public void handleSurfaceChanged(@NonNull SurfaceTexture surfaceTexture, int status, int width, int height) {


        // A surface can arrive before the posted initTask has run, so that task is cancelled and
        // run here to make renderThread non-null.
        if (renderThread == null) {
            uiHandler.removeCallbacks(initTask);
            initTask.run();
        }

        // Blocks the calling thread until the render thread has created the EGL surface and
        // signalled back.
        renderThread.createEglSurface(new RenderThread.SurfaceWithId(this.viewId, surfaceTexture));

        sendOnCreateEvent();


        WritableMap map = Arguments.createMap();
        map.putString("key", "onSurfaceChange");
        map.putInt("id", viewId);
        map.putInt("width", width);
        map.putInt("height", height);
        // Reuses the same event name as onCreate; JS tells the events apart by the "key" entry.
        themedContext.getReactApplicationContext().getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "RenderTextureView-OnCreate", map);

    }


    public void handleSurfaceDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        // Blocks until the render thread has destroyed the EGL surface, or returns at once if
        // viewId has no registered surface.
        renderThread.destroySurfaceWithId(viewId);


        WritableMap map = Arguments.createMap();
        map.putString("key", "onSurfaceDestroy");
        map.putInt("id", viewId);
        themedContext.getReactApplicationContext().getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "RenderTextureView-OnCreate", map);
    }


    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Cancels the pending init only; a render thread that already exists is left as it is.
        uiHandler.removeCallbacks(initTask);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        handleSurfaceChanged(surfaceTexture, 0, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        handleSurfaceChanged(surfaceTexture, 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        handleSurfaceDestroyed(surfaceTexture);
        // Returning false tells TextureView not to release the SurfaceTexture itself when it is
        // destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onWindowFocusChange(boolean hasFocus) {

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (touchDispatcher != null) {
            touchDispatcher.onTouchEvent(event);
        }
        // Always consumes the event, even with no dispatcher, so the view keeps getting the rest
        // of the gesture stream.
        return true;
    }

    public void setGestureSetting(GestureSetting gestureSetting) {
        this.gestureSetting.copyFrom(gestureSetting);
        if (touchDispatcher != null) {
            touchDispatcher.setGestureSetting(this.gestureSetting);
        }

    }

    /**
     * Runs initTask synchronously so the chosen mode applies now; it only has an effect while
     * renderThread is still null.
     */
    public void setShared(boolean isShared) {
        shared = isShared;
        uiHandler.removeCallbacks(initTask);
        initTask.run();
    }

    // 创建（或共享）渲染线程，并创建手势分发器
    public final Runnable initTask = new Runnable() {
        @Override
        public void run() {

            // The null check makes the task idempotent, whether it is posted, run early or run
            // again.
            if (renderThread == null) {
                if (!shared) {
                    renderThread = new RenderThread("DMapThread-" + viewId);
                } else {
                    // The first view to share builds the shared thread, whose refCount already
                    // starts at 1; each later view adds one reference.
                    if (RenderThread.renderThreadShared == null) {
                        RenderThread.renderThreadShared = new RenderThread("DMapThread-"+"Shared");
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

}
