package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.map.outer.model.LatLng;

import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.Future;

/**
 * A view drawn by the map engine. It is attached to a parent (the view manager) that runs its
 * render tasks on the render thread; performAdd and performRemove run there.
 */
public abstract class GLView {
    @Nullable
    public volatile GLViewParent mParent;
    @NonNull
    public final String mID;
    @NonNull
    public final GLViewManager viewManager;
    @NonNull
    public final MapCanvas mMapCanvas;
    public boolean added;
    public int hostWidth;
    public int hostHeight;

    public GLView(@NonNull GLViewManager viewManager) {
        this.viewManager = viewManager;
        this.mMapCanvas = viewManager.getMapCanvas();
        this.mID = getClass().getSimpleName() + "-" + UUID.randomUUID();
    }

    @NonNull
    public String getId() {
        return mID;
    }

    public boolean isAdded() {
        return added;
    }

    /** Runs the task on the render thread once this view is attached; false when detached. */
    public boolean set(@NonNull RenderTask task) {
        GLViewParent parent = mParent;
        return parent != null && parent.submitRenderTask(task);
    }

    @Nullable
    public <T> Future<T> get(@NonNull java.util.concurrent.Callable<T> callable) {
        GLViewParent parent = mParent;
        return parent == null ? null : parent.submit(callable);
    }

    /** The future's value, or null when there is none or it failed. */
    @Nullable
    public static <T> T futureGet(@Nullable Future<T> future) {
        if (future == null) {
            return null;
        }
        try {
            return future.get();
        } catch (Exception e) {
            return null;
        }
    }

    public final void performAdd() {
        added = true;
        onAdded();
    }

    public final void performRemove() {
        if (added) {
            added = false;
            onRemove();
        }
    }

    public void onHostSizeChanged(int width, int height) {
        hostWidth = width;
        hostHeight = height;
    }

    public void onAdded() {
    }

    public void onRemove() {
    }

    @Nullable
    public JSONObject onDumpInfo() {
        return null;
    }

    /** A LatLng that is written on one thread and read on another. */
    public static final class LatLngSafe {
        private double latitude;
        private double longitude;

        public LatLngSafe() {
        }

        public LatLngSafe(@NonNull LatLng latLng) {
            set(latLng);
        }

        public synchronized void set(@Nullable LatLng latLng) {
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }
        }

        public synchronized boolean isSameAs(@Nullable LatLng latLng) {
            return latLng != null && latLng.latitude == latitude && latLng.longitude == longitude;
        }

        public synchronized double getLatitude() {
            return latitude;
        }

        public synchronized double getLongitude() {
            return longitude;
        }

        @NonNull
        public synchronized LatLng get() {
            return new LatLng(latitude, longitude);
        }
    }
}
