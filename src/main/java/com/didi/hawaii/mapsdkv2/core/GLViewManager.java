package com.didi.hawaii.mapsdkv2.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.MapHost;
import com.didi.hawaii.mapsdkv2.jni.HWBSManager;
import com.didi.map.base.bubble.BubbleManager;
import com.didi.map.outer.DumpFile;

import java.util.concurrent.Future;

/**
 * The GL view system's host as overlays and delegates see it: it adds and removes overlay views,
 * runs work on the render thread and gives access to the base map, the canvas and the context.
 */
public interface GLViewManager extends GLViewParent {
    long getMainHandlerId();

    void setScreenSize(int width, int height);

    @Nullable
    GLOverlayView findOverlayById(@NonNull String id);

    void addDisplayOverlay(int displayId, GLOverlayView overlay);

    boolean addOverlay(@NonNull GLOverlayView overlay);

    int addOverlays(@NonNull GLOverlayView... overlays);

    boolean removeOverlay(@NonNull GLOverlayView overlay);

    /** Same as addOverlay. */
    default boolean addView(@NonNull GLOverlayView overlay) {
        return addOverlay(overlay);
    }

    /** Same as removeOverlay. */
    default boolean removeView(@NonNull GLOverlayView overlay) {
        return removeOverlay(overlay);
    }

    void addFrameCallback(FrameCallback callback);

    void removeFrameCallback(FrameCallback callback);

    void onRenderStart();

    @NonNull
    Handler getHandler();

    int getFps();

    void setFps(int fps);

    void setFpsMode(int mode);

    void setRenderProfile(@NonNull RenderProfile profile);

    @NonNull
    GLInstrumentation getInstrumentation();

    void destroy();

    @NonNull
    GLBaseMapView getBaseMapView();

    @NonNull
    MapContext getMapContext();

    HWBSManager getBsManager();

    long createMapHandle();

    Future<Bitmap> captureBitmap();

    Future<Boolean> dumpInspectInfo(DumpFile file, BubbleManager manager);

    /** The engine's canvas, through the base map that holds the engine; null before it has one. */
    @Nullable
    default MapCanvas getMapCanvas() {
        GLBaseMapView baseMapView = getBaseMapView();
        return baseMapView == null ? null : baseMapView.getMapCanvas();
    }

    /** The host as far as the views need it: its context. */
    @NonNull
    default MapHost getMapHost() {
        final MapContext context = getMapContext();
        return new MapHost() {
            @NonNull
            @Override
            public Context getContext() {
                return context.getAppContext();
            }
        };
    }
}
