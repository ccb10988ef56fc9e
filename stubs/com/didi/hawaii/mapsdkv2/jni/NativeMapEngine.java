// Stand-in for the native map engine (the JNI library and its GL renderer): draws no map. It keeps
// the state the Java side sets - camera, viewport, overlays with visibility, z-order and anchor
// point - and answers camera and projection queries from it with Web-Mercator at the set zoom.
// Like the engine, it reports the camera stable once a move has come to rest.
package com.didi.hawaii.mapsdkv2.jni;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeMapEngine {
    /** Pixels of the whole world at zoom 0 (one 256 px tile). */
    public static final double TILE_SIZE = 256.0;
    public static final float MIN_ZOOM = 3f;
    public static final float MAX_ZOOM = 22f;

    /** One drawn overlay: where it sits and how it is ordered. */
    public static class Overlay {
        public final long id;
        public double latitude;
        public double longitude;
        public boolean visible = true;
        public int zIndex;
        public float anchorX = 0.5f;
        public float anchorY = 0.5f;
        public int width;
        public int height;
        public boolean clickable = true;

        Overlay(long id) {
            this.id = id;
        }
    }

    private double centerLat;
    private double centerLng;
    private float zoom = 10f;
    private float rotate;
    private float skew;
    private int viewWidth;
    private int viewHeight;
    private float centerXRatio = 0.5f;
    private float centerYRatio = 0.5f;
    private long nextId = 1;
    private final Map<Long, Overlay> overlays = new LinkedHashMap<>();

    /**
     * How long the camera must stay still after a move (a drag step, a zoom, a camera update)
     * before the engine reports it stable; a further move within this time starts it again.
     */
    public static final long CAMERA_STABLE_DELAY_MS = 200;

    private Runnable cameraStableListener;
    private Handler mainHandler;
    private final Runnable cameraStableNotice = new Runnable() {
        @Override
        public void run() {
            Runnable listener;
            synchronized (NativeMapEngine.this) {
                listener = cameraStableListener;
            }
            if (listener != null) {
                listener.run();
            }
        }
    };

    /** Told on the main thread each time the camera has come to rest after a move; null stops it. */
    public synchronized void setOnCameraStableListener(Runnable listener) {
        cameraStableListener = listener;
        if (listener == null && mainHandler != null) {
            mainHandler.removeCallbacks(cameraStableNotice);
        }
    }

    private void cameraMoved() {
        if (cameraStableListener == null) {
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.removeCallbacks(cameraStableNotice);
        mainHandler.postDelayed(cameraStableNotice, CAMERA_STABLE_DELAY_MS);
    }

    public synchronized void setViewport(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public synchronized int getViewWidth() {
        return viewWidth;
    }

    public synchronized int getViewHeight() {
        return viewHeight;
    }

    public synchronized void setScreenCenterRatio(float x, float y) {
        centerXRatio = x;
        centerYRatio = y;
        cameraMoved();
    }

    public synchronized void setCenter(double lat, double lng) {
        centerLat = clampLat(lat);
        centerLng = lng;
        cameraMoved();
    }

    public synchronized double getCenterLat() {
        return centerLat;
    }

    public synchronized double getCenterLng() {
        return centerLng;
    }

    public synchronized void setZoom(float zoom) {
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        cameraMoved();
    }

    public synchronized float getZoom() {
        return zoom;
    }

    public synchronized void setRotate(float rotate) {
        this.rotate = rotate;
        cameraMoved();
    }

    public synchronized float getRotate() {
        return rotate;
    }

    public synchronized void setSkew(float skew) {
        this.skew = skew;
        cameraMoved();
    }

    public synchronized float getSkew() {
        return skew;
    }

    /** Moves the center by screen pixels. */
    public synchronized void scrollBy(float dx, float dy) {
        double[] c = worldPixel(centerLat, centerLng);
        double[] ll = latLngOfWorld(c[0] + dx, c[1] + dy);
        centerLat = ll[0];
        centerLng = ll[1];
        cameraMoved();
    }

    public synchronized double[] screenToLatLng(float x, float y) {
        double[] c = worldPixel(centerLat, centerLng);
        double wx = c[0] + (x - viewWidth * centerXRatio);
        double wy = c[1] + (y - viewHeight * centerYRatio);
        return latLngOfWorld(wx, wy);
    }

    public synchronized float[] latLngToScreen(double lat, double lng) {
        double[] c = worldPixel(centerLat, centerLng);
        double[] p = worldPixel(lat, lng);
        return new float[]{(float) (p[0] - c[0] + viewWidth * centerXRatio),
                (float) (p[1] - c[1] + viewHeight * centerYRatio)};
    }

    /** Ground meters one screen pixel covers at the latitude. */
    public synchronized double metersPerPixel(double lat) {
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * 6378137.0 / worldSize();
    }

    /** Zoom at which the bounds fit in the viewport minus the paddings. */
    public synchronized float zoomToSpan(double south, double west, double north, double east,
                                         int left, int top, int right, int bottom) {
        int w = Math.max(1, viewWidth - left - right);
        int h = Math.max(1, viewHeight - top - bottom);
        double x1 = (west + 180) / 360;
        double x2 = (east + 180) / 360;
        double y1 = mercY(north);
        double y2 = mercY(south);
        double dx = Math.max(1e-12, Math.abs(x2 - x1));
        double dy = Math.max(1e-12, Math.abs(y2 - y1));
        double z = Math.min(Math.log(w / (dx * TILE_SIZE)) / Math.log(2), Math.log(h / (dy * TILE_SIZE)) / Math.log(2));
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    public synchronized long addOverlay(double lat, double lng) {
        Overlay overlay = new Overlay(nextId++);
        overlay.latitude = lat;
        overlay.longitude = lng;
        overlays.put(overlay.id, overlay);
        return overlay.id;
    }

    public synchronized Overlay getOverlay(long id) {
        return overlays.get(id);
    }

    public synchronized void removeOverlay(long id) {
        overlays.remove(id);
    }

    public synchronized void clearOverlays() {
        overlays.clear();
    }

    /** Visible overlays in drawing order: lower z first, equal z in the order they were added. */
    public synchronized List<Overlay> drawOrder() {
        List<Overlay> list = new ArrayList<>();
        for (Overlay o : overlays.values()) {
            if (o.visible) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return list;
    }

    /** The top-most visible, clickable overlay whose rectangle holds the screen point; 0 if none. */
    public synchronized long hitTest(float x, float y) {
        List<Overlay> order = drawOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            Overlay o = order.get(i);
            if (!o.clickable) {
                continue;
            }
            float[] p = latLngToScreen(o.latitude, o.longitude);
            float left = p[0] - o.anchorX * o.width;
            float top = p[1] - o.anchorY * o.height;
            if (x >= left && x <= left + o.width && y >= top && y <= top + o.height) {
                return o.id;
            }
        }
        return 0;
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private double[] worldPixel(double lat, double lng) {
        double size = worldSize();
        return new double[]{(lng + 180) / 360 * size, mercY(lat) * size};
    }

    private double[] latLngOfWorld(double wx, double wy) {
        double size = worldSize();
        double lng = wx / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * wy / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new double[]{lat, lng};
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(clampLat(lat)));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double clampLat(double lat) {
        return Math.max(-85.05112878, Math.min(85.05112878, lat));
    }
}
