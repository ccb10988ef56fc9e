package com.didi.hawaii.mapsdkv2.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.map.core.SurfaceChangeListener;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.map.MapOptions;
import com.didi.map.outer.map.OnMapReadyCallback;
import com.didi.map.outer.model.CameraPosition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The view a map draws into. It owns the engine and the DidiMap over it, sizes the engine's
 * viewport with the view, turns touches into map gestures and tells waiting callers when the
 * map is ready (once the view has a size).
 */
public abstract class MapHostView extends FrameLayout {
    protected final NativeMapEngine engine = new NativeMapEngine();
    protected final DidiMap map;
    /** Creates the GL context of the map's renderer. */
    public final DefaultEGLContextFactory mEGLContextFactory = new DefaultEGLContextFactory();
    protected HashSet<SurfaceChangeListener> surfaceChangeListeners = new HashSet<>();
    private final List<OnMapReadyCallback> readyCallbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private boolean ready;
    private boolean zOrderMediaOverlay;

    public MapHostView(Context context) {
        this(context, (MapOptions) null);
    }

    public MapHostView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        map = new DidiMapExt(this, engine);
        gestureDetector = createGestureDetector(context);
    }

    public MapHostView(Context context, MapOptions mapOptions) {
        super(context);
        map = new DidiMapExt(this, engine);
        gestureDetector = createGestureDetector(context);
        CameraPosition camera = mapOptions == null ? null : mapOptions.getCamera();
        if (camera != null) {
            if (camera.target != null) {
                engine.setCenter(camera.target.latitude, camera.target.longitude);
            }
            engine.setZoom(camera.zoom);
            engine.setSkew(camera.tilt);
            engine.setRotate(camera.bearing);
        }
    }

    private GestureDetector createGestureDetector(Context context) {
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onSingleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                map.onScroll(distanceX, distanceY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onLongPress(e.getX(), e.getY());
            }
        });
    }

    public DidiMap getMap() {
        return map;
    }

    @NonNull
    public abstract GLHttpClient getHttpClient();

    public void setZOrderMediaOverlay(boolean onTop) {
        this.zOrderMediaOverlay = onTop;
    }

    public void addSurfaceChangeListener(SurfaceChangeListener listener) {
        surfaceChangeListeners.add(listener);
    }

    public void removeSurfaceChangeListener(SurfaceChangeListener listener) {
        surfaceChangeListeners.remove(listener);
    }

    /** Runs work for the renderer; the stand-in engine renders on the main thread. */
    public void queueEvent(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void queueRenderEvent(RenderTask renderTask) {
        queueEvent(renderTask);
    }

    /** Calls back at once when ready, else once the view has its size. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            return;
        }
        if (ready) {
            callback.onMapReady(map);
        } else {
            readyCallbacks.add(callback);
        }
    }

    /** As the engine's surface view does, the map takes all the room its parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // As with the engine, the map is handed out first and its surface reports its size after,
        // so listeners set in the ready callback hear the first surface change.
        if (!ready) {
            ready = true;
            List<OnMapReadyCallback> callbacks = new ArrayList<>(readyCallbacks);
            readyCallbacks.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        }
        map.onSurfaceReady(w, h);
        for (SurfaceChangeListener listener : new ArrayList<>(surfaceChangeListeners)) {
            listener.onSurfaceChange();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
