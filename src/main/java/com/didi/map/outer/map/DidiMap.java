/*
 * Wraps a NativeMapEngine as the map object a host view works with. Camera calls turn CameraUpdate
 * parameters into engine zoom, center, rotate, skew and scroll calls in apply() and then tell the
 * camera change listener. The gesture entry points the host calls (onSingleTap, onLongPress,
 * onScroll, onSurfaceReady) first reach the gesture listener lists and then the marker or map
 * listeners. Markers are kept by engine overlay id so a hit test result can be turned back into a
 * Marker, and each marker's remove action drops it from that lookup. Once markDestroyed runs, the
 * engine's camera-stable callback is cleared and onMapStable does nothing.
 */
package com.didi.map.outer.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.map.alpha.maps.internal.CamerParameter;
import com.didi.map.core.FrameCallback;
import com.didi.map.core.MapTileCallback;
import com.didi.map.core.RouteLoadCallback;
import com.didi.map.core.SurfaceChangeListener;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.outer.model.BezierCurve;
import com.didi.map.outer.model.BezierCurveOption;
import com.didi.map.outer.model.BitmapTileOverlay;
import com.didi.map.outer.model.BitmapTileOverlayOption;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.Circle;
import com.didi.map.outer.model.CircleOptions;
import com.didi.map.outer.model.CollisionGroup;
import com.didi.map.outer.model.CollisionGroupOption;
import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.HeatOverlay;
import com.didi.map.outer.model.HeatOverlayOptions;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Locator;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.MapAllGestureListener;
import com.didi.map.outer.model.MapGestureListener;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerGroup;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.MaskLayer;
import com.didi.map.outer.model.MaskLayerOptions;
import com.didi.map.outer.model.MyLocationOption;
import com.didi.map.outer.model.Polygon;
import com.didi.map.outer.model.PolygonOptions;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.map.alpha.maps.internal.CircleControl;
import com.didi.map.alpha.maps.internal.HeatOverlayControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine map behind a MapView: camera, projection, overlays and listeners. Camera, projection
 * and overlay placement are kept by the engine; gestures reach it through onSingleTap and the
 * other gesture entry points the host view calls.
 */
public class DidiMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int x, int y, int width, int height);
    }

    public interface MultiPositionInfoWindowAdapter {
        View[] getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);

        View[] getOverturnInfoWindow(Marker marker);
    }

    public interface MultiPositionInfoWindowLocatorAdapter {
        View[] getInfoWindow(Locator locator);
    }

    public interface CollisionMarkerInfoWindowAdapter {
        View[] getInfoWindow(CollisionMarker marker);

        View getInfoContents(CollisionMarker marker);

        View[] getOverturnInfoWindow(CollisionMarker marker);
    }

    public interface OnCollisionMarkerClickListener {
        boolean onMarkerClick(CollisionMarker marker);

        /** Click at a point of the marker, in screen pixels. */
        boolean onMarkerClickAt(CollisionMarker marker, float x, float y);
    }

    /** Hears the my-location layer's location changes. */
    public interface OnMyLocationChangeListener {
    }

    public interface OnCollisionInfoWindowClickListener {
        void onInfoWindowClick(CollisionMarker marker);

        void onInfoWindowClickLocation(int x, int y, int width, int height);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    /** Map tap. */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Map long press. */
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    /** Map finished loading. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Camera moved. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }

    /** A screen rectangle a camera fit keeps its content inside, in pixels. */
    public static class ViewBounds {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnParkingMapLoadListener {
        void onParkingMapLoad(boolean success, LatLngBounds parkingBounds);
    }

    /**
     * Holds the camera state; getCameraPosition, getZoomLevel and getSkew read it back from here
     * rather than from fields of this class.
     */
    private final NativeMapEngine engine;
    private final View hostView;
    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private final InfoWindowAnimationManager infoWindowAnimationManager = new InfoWindowAnimationManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the overlay id engine.addOverlay returned, so the id from engine.hitTest finds its
     * Marker; only markers made by addMarker are in it, kept in insertion order.
     */
    private final LinkedHashMap<Long, Marker> markers = new LinkedHashMap<>();
    /**
     * Copy-on-write lists let a listener add or remove listeners while the lists are being walked,
     * without a ConcurrentModificationException; the walk sees the list as it was when it began.
     */
    private final List<MapGestureListener> gestureListeners = new CopyOnWriteArrayList<>();
    private final List<MapAllGestureListener> allGestureListeners = new CopyOnWriteArrayList<>();
    final List<OnMapElementClickListener> elementClickListeners = new CopyOnWriteArrayList<>();
    /**
     * Searched in add order on a tap, after the plain markers.
     */
    private final List<CollisionGroup> collisionGroups = new CopyOnWriteArrayList<>();
    private final CircleControl circleControl;
    private final HeatOverlayControl heatOverlayControl;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapElementClickListener mapElementClickListener;
    private SurfaceChangeListener surfaceChangeListener;
    private FrameCallback frameCallback;
    private MapTileCallback mapTileCallback;
    private RouteLoadCallback routeLoadCallback;
    /**
     * One counter for every overlay kind, so ids are unique across kinds within this map: a first
     * marker gets "marker_1" and a polyline added next "polyline_2".
     */
    private int idSeed;
    private int mapStyle;
    private int mapType = 1;
    /**
     * Upper limit on tilt, applied by apply() for camera positions and by setSkewAngle; changing
     * it doesn't alter the current tilt.
     */
    private float maxSkew = 40f;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean buildingsHidden;
    private boolean internationalWms;
    private boolean outsideMapEnable;
    private boolean infoWindowUnique;
    private boolean infoWindowStillVisible;
    private boolean greyRender;
    private int language;
    private int theme;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private LatLngBounds restrictBounds;
    private Location myLocation;
    private LocationSource locationSource;
    private MyLocationOption myLocationOption;

    /**
     * volatile so the flag set by markDestroyed is seen by a thread reading isDestroyed or running
     * onMapStable without a lock.
     */
    private volatile boolean destroyed;

    /** True once the map view was destroyed; nothing is added to the map after that. */
    public boolean isDestroyed() {
        return destroyed;
    }

    void markDestroyed() {
        destroyed = true;
        // Clearing the engine's listener drops its reference back to this map; onMapStable also
        // checks the flag, so a call arriving anyway does nothing.
        engine.setOnCameraStableListener(null);
    }

    public DidiMap(View hostView, NativeMapEngine engine) {
        this.hostView = hostView;
        this.engine = engine;
        this.projection = new Projection(engine);
        this.circleControl = new CircleControl(engine);
        this.heatOverlayControl = new HeatOverlayControl();
        // The anonymous Runnable keeps a reference to this map until markDestroyed replaces it
        // with null.
        engine.setOnCameraStableListener(new Runnable() {
            @Override
            public void run() {
                onMapStable();
            }
        });
    }

    /** The host view of this map. */
    public View getHostView() {
        return hostView;
    }

    public NativeMapEngine getEngine() {
        return engine;
    }

    private String nextId(String prefix) {
        // Pre-increment, so the first id ends in 1, not 0.
        return prefix + (++idSeed);
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        // A new CameraPosition built from the engine each call; later camera moves don't change
        // one already returned.
        return new CameraPosition(new LatLng(engine.getCenterLat(), engine.getCenterLng()),
                engine.getZoom(), engine.getSkew(), engine.getRotate());
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        // The listener is told once after the whole update, even when apply() changed nothing,
        // such as a null parameter or a center update without a position.
        apply(update.getParameter());
        notifyCameraChange();
    }

    /** Animated move; the engine draws no frames, so it lands at once and then tells the callback. */
    public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            // onFinish runs on the calling thread before this method returns; this class never
            // calls onCancel.
            callback.onFinish();
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    public void stopAnimation() {
    }

    private void apply(CamerParameter p) {
        if (p == null) {
            return;
        }
        // type picks the kind of update; 6, 10, 14 to 18, 20 and any other unlisted number all go
        // to the default branch.
        switch (p.type) {
            case 0: // zoom in
                engine.setZoom(engine.getZoom() + 1);
                break;
            case 1: // zoom out
                engine.setZoom(engine.getZoom() - 1);
                break;
            case 2: // scroll by delta
                engine.scrollBy(p.deltaX, p.deltaY);
                break;
            case 3: // zoom to
                engine.setZoom(p.targetZoom);
                break;
            case 4: // zoom by
                engine.setZoom(engine.getZoom() + p.zoomDelta);
                break;
            case 5: { // zoom by, keeping a screen point fixed
                // The geographic point under fixedPoint is remembered before zooming; without a
                // fixed point this is a plain zoom by fixedPointZoomDelta.
                double[] before = p.fixedPoint == null ? null : engine.screenToLatLng(p.fixedPoint.x, p.fixedPoint.y);
                engine.setZoom(engine.getZoom() + p.fixedPointZoomDelta);
                if (before != null) {
                    float[] after = engine.latLngToScreen(before[0], before[1]);
                    // Scrolling by where the point ended up minus where it was puts it back under
                    // the finger: a point at (100, 200) that moved to (130, 180) gives
                    // scrollBy(30, -20).
                    engine.scrollBy(after[0] - p.fixedPoint.x, after[1] - p.fixedPoint.y);
                }
                break;
            }
            case 7: // new center
                if (p.latLng != null) {
                    engine.setCenter(p.latLng.latitude, p.latLng.longitude);
                }
                break;
            case 8: // new center and zoom
                if (p.zoomLatLng != null) {
                    engine.setCenter(p.zoomLatLng.latitude, p.zoomLatLng.longitude);
                }
                // The zoom is set even when zoomLatLng is null, so the center then stays put.
                engine.setZoom(p.zoom);
                break;
            case 9: // bounds with one padding
                fitBounds(p.bounds, p.padding, p.padding, p.padding, p.padding);
                break;
            case 11:
            case 19: // bounds with four paddings
                fitBounds(p.rectBounds, p.paddingLeft, p.paddingTop, p.paddingRight, p.paddingBottom);
                break;
            case 12: // scroll by pixels
                engine.scrollBy(p.pixelX, p.pixelY);
                break;
            case 13: { // fit the given elements
                LatLngBounds.Builder builder = LatLngBounds.builder();
                boolean any = false;
                if (p.mapElements != null) {
                    for (IMapElement element : p.mapElements) {
                        // Only Marker elements add to the bounds; other element kinds are passed
                        // over, and with no markers the camera doesn't move.
                        if (element instanceof Marker) {
                            builder.include(((Marker) element).getPosition());
                            any = true;
                        }
                    }
                }
                if (any) {
                    fitBounds(builder.build(), p.paddingLeft, p.paddingTop, p.paddingRight, p.paddingBottom);
                }
                break;
            }
            case 21: // center with paddings and zoom
                if (p.latLng != null) {
                    engine.setCenter(p.latLng.latitude, p.latLng.longitude);
                }
                engine.setZoom(p.zoom);
                break;
            default: // the camera position kinds
                CameraPosition c = p.cameraPosition;
                if (c != null) {
                    if (c.target != null) {
                        engine.setCenter(c.target.latitude, c.target.longitude);
                    }
                    engine.setZoom(c.zoom);
                    // Types 14, 16, 18 and 20 take bearing and tilt from the parameter itself, the
                    // others from its camera position; the tilt is capped by maxSkew either way.
                    boolean explicit = p.type == 14 || p.type == 16 || p.type == 18 || p.type == 20;
                    engine.setRotate(explicit ? p.bearing : c.bearing);
                    engine.setSkew(Math.min(maxSkew, explicit ? p.tilt : c.tilt));
                }
                break;
        }
    }

    private void fitBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        // Without both corners there is nothing to fit and the camera stays.
        if (bounds == null || bounds.southwest == null || bounds.northeast == null) {
            return;
        }
        // The zoom is set before the center and the pixel shift, so the shift is measured at the
        // final zoom.
        engine.setZoom(engine.zoomToSpan(bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude, left, top, right, bottom));
        LatLng center = bounds.getCenter();
        // With left padding 100 and right padding 20 the horizontal shift is (20 - 100) / 2 = -40
        // pixels; equal paddings give no shift.
        engine.setCenter(center.latitude, center.longitude);
        // shift so the bounds center sits in the middle of the padded area
        engine.scrollBy((right - left) / 2f, (bottom - top) / 2f);
    }

    void notifyCameraChange() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(getCameraPosition());
        }
    }

    /**
     * Only computes; the camera doesn't move. Corners are sorted with min and max, so swapped
     * corners give the same zoom, and a null corner returns the current zoom and leaves outCenter
     * untouched.
     */
    public float calcuteZoomToSpanLevel(int left, int top, int right, int bottom, LatLng southwest, LatLng northeast, LatLng outCenter) {
        if (southwest == null || northeast == null) {
            return engine.getZoom();
        }
        if (outCenter != null) {
            // outCenter is filled in place with the plain mean of the corner coordinates.
            outCenter.latitude = (southwest.latitude + northeast.latitude) / 2;
            outCenter.longitude = (southwest.longitude + northeast.longitude) / 2;
        }
        return engine.zoomToSpan(Math.min(southwest.latitude, northeast.latitude), Math.min(southwest.longitude, northeast.longitude),
                Math.max(southwest.latitude, northeast.latitude), Math.max(southwest.longitude, northeast.longitude),
                left, top, right, bottom);
    }

    public CameraPosition calculateZoomToSpanLevel(List<IMapElement> elements, List<LatLng> points, int padding, int paddingBottom, int width, int height) {
        return calculateZoomToSpanLevel(elements, points, padding, paddingBottom, width, height, null);
    }

    /** The camera that shows the elements and points inside the padded area, centered on target if given. */
    public CameraPosition calculateZoomToSpanLevel(List<IMapElement> elements, List<LatLng> points, int padding, int paddingBottom, int width, int height, LatLng target) {
        // Only computes a camera; nothing is moved.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean any = false;
        if (points != null) {
            for (LatLng point : points) {
                if (point != null) {
                    builder.include(point);
                    any = true;
                }
            }
        }
        if (elements != null) {
            for (IMapElement element : elements) {
                if (element instanceof Marker) {
                    builder.include(((Marker) element).getPosition());
                    any = true;
                }
            }
        }
        // null when there was no non-null point and no marker.
        if (!any) {
            return null;
        }
        LatLngBounds bounds = builder.build();
        LatLng center = target != null ? target : bounds.getCenter();
        if (target != null) {
            // widen the bounds so they are symmetric around the target
            LatLngBounds.Builder around = LatLngBounds.builder();
            around.include(bounds.southwest);
            around.include(bounds.northeast);
            // Each corner is mirrored through the target, so the target lies at the middle of the
            // widened box: target latitude 30 with corners 29 and 30.5 adds 31 and 29.5, giving 29
            // to 31.
            around.include(new LatLng(2 * target.latitude - bounds.southwest.latitude, 2 * target.longitude - bounds.southwest.longitude));
            around.include(new LatLng(2 * target.latitude - bounds.northeast.latitude, 2 * target.longitude - bounds.northeast.longitude));
            bounds = around.build();
        }
        // padding is used for left, top and right, paddingBottom for the bottom alone.
        float zoom = engine.zoomToSpan(bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude, padding, padding, padding, paddingBottom);
        // Skew and rotation are kept from the current camera.
        return new CameraPosition(center, zoom, engine.getSkew(), engine.getRotate());
    }

    public Projection getProjection() {
        return projection;
    }

    public void setMapScreenCenterProportion(float x, float y, boolean animate) {
        // Moves the point the camera centres on to the given share of the screen, then tells the
        // camera listener; setScaleCenter makes the same engine call without telling it.
        engine.setScreenCenterRatio(x, y);
        notifyCameraChange();
    }

    public void setScaleCenter(float x, float y) {
        engine.setScreenCenterRatio(x, y);
    }

    public void setMapCenterAndScale(float x, float y, float zoom) {
        engine.setScreenCenterRatio(x, y);
        engine.setZoom(zoom);
        notifyCameraChange();
    }

    public void setRotateAngle(float angle) {
        engine.setRotate(angle);
        notifyCameraChange();
    }

    public void setSkewAngle(float angle) {
        // A tilt above maxSkew is clamped, so asking for 60 with the default limit gives 40.
        engine.setSkew(Math.min(maxSkew, angle));
        notifyCameraChange();
    }

    /** Current skew. */
    public float getSkew() {
        return engine.getSkew();
    }

    public float getMaxSkew() {
        return maxSkew;
    }

    public void setMaxSkew(float maxSkew) {
        this.maxSkew = maxSkew;
    }

    public float getMaxZoomLevel() {
        return NativeMapEngine.MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return NativeMapEngine.MIN_ZOOM;
    }

    /** Padding of the camera area. */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setRestrictBounds(LatLngBounds bounds, Rect rect) {
        restrictBounds = bounds;
    }

    // ---- overlays ----

    /** Adds a marker. */
    public Marker addMarker(MarkerOptions options) {
        // Null options add nothing and return null.
        if (options == null) {
            return null;
        }
        LatLng position = options.getPosition();
        // A missing position puts the overlay at latitude 0, longitude 0.
        long overlayId = engine.addOverlay(position == null ? 0 : position.latitude, position == null ? 0 : position.longitude);
        final Marker marker = new Marker(nextId("marker_"), engine, overlayId, options);
        markers.put(overlayId, marker);
        // The action deletes the marker's entry by its overlay id, so later taps on that spot no
        // longer find this Marker.
        marker.setRemoveAction(new Runnable() {
            @Override
            public void run() {
                markers.remove(marker.getOverlayId());
            }
        });
        return marker;
    }

    public List<LatLng> getMarkerPoints(Marker marker) {
        if (marker == null) {
            return null;
        }
        // A marker yields one point, its own position.
        return Collections.singletonList(marker.getPosition());
    }

    public MarkerGroup addMarkerGroup() {
        return new MarkerGroup(nextId("group_"));
    }

    public Circle addCircle(CircleOptions options) {
        // The id is taken here, so circles share the counter with the other overlays.
        return circleControl.addCircle(options, nextId("circle_"));
    }

    /** Adds a polyline. */
    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(nextId("polyline_"), engine, options);
    }

    /** Adds a polygon. */
    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(nextId("polygon_"), engine, options);
    }

    /** Adds a bezier curve. */
    public BezierCurve addBezierCurve(BezierCurveOption options) {
        return new BezierCurve(nextId("bezier_"), engine, options);
    }

    /** Adds a bitmap overlay. */
    public BitmapTileOverlay addBitmapTileOverlay(BitmapTileOverlayOption option) {
        return new BitmapTileOverlay(nextId("tile_"), engine, option);
    }

    /** Adds a heat map. */
    public HeatOverlay addHeatOverlay(HeatOverlayOptions options) {
        String id = nextId("heat_");
        heatOverlayControl.add(id, options);
        // The heat overlay is registered with the control under its id first, and the returned
        // handle refers to it by that id.
        return new HeatOverlay(heatOverlayControl, id, options);
    }

    /** Adds a mask layer. */
    public MaskLayer addMaskLayer(MaskLayerOptions options) {
        return new MaskLayer(nextId("mask_"), engine, options);
    }

    public CollisionGroup addCollisionGroup(CollisionGroupOption option) {
        CollisionGroup group = new CollisionGroup(nextId("collision_"), engine, option);
        // Groups are kept so onSingleTap can look tapped overlay ids up in them.
        collisionGroups.add(group);
        return group;
    }

    public void clear() {
        // Engine overlays and the marker lookup are cleared together, so a hit id can't resolve to
        // a Marker whose overlay is gone.
        engine.clearOverlays();
        markers.clear();
    }

    public InfoWindowAnimationManager getInfoWindowAnimationManager() {
        return infoWindowAnimationManager;
    }

    public void setInfoWindowUnique(boolean unique) {
        this.infoWindowUnique = unique;
    }

    public void setInfoWindowStillVisible(boolean stillVisible) {
        this.infoWindowStillVisible = stillVisible;
    }

    /** Screen rectangles of elements the camera keeps clear of; not drawn by the stand-in engine. */
    public void setMapElementsRect(Rect[] rects) {
    }

    // ---- gestures and listeners ----

    /**
     * A tap at a screen point: the top-most clickable marker (or collision marker) under it gets the
     * click; otherwise the map click listener gets the coordinate. Gesture listeners hear every tap first.
     */
    public boolean onSingleTap(float x, float y) {
        for (MapGestureListener listener : gestureListeners) {
            listener.onSingleTap(x, y);
        }
        for (MapAllGestureListener listener : allGestureListeners) {
            listener.onSingleTap(x, y);
        }
        // 0 means no overlay under the point.
        long hit = engine.hitTest(x, y);
        Marker marker = hit == 0 ? null : markers.get(hit);
        if (marker != null) {
            if (marker.getOnClickListener() != null) {
                marker.getOnClickListener().onMarkerClick(marker);
            }
            // A marker hit ends the tap with true even without a click listener, and the
            // listener's own boolean result isn't used.
            return true;
        }
        for (CollisionGroup group : collisionGroups) {
            // The first group that knows the id takes the tap; a marker hit above means groups are
            // never asked.
            CollisionMarker collisionMarker = hit == 0 ? null : group.getMarkerByOverlayId(hit);
            if (collisionMarker != null) {
                if (collisionMarker.getOnClickListener() != null) {
                    collisionMarker.getOnClickListener().onMarkerClick(collisionMarker);
                }
                return true;
            }
        }
        if (onMapClickListener != null) {
            // Screen coordinates are truncated to whole pixels before being turned into a
            // position.
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
        // false tells the host no map element took the tap, even when the map click listener ran.
        return false;
    }

    /** The engine reports the camera at rest after a move: every gesture listener hears it. */
    public void onMapStable() {
        // Ignores notices after markDestroyed, so no listener hears about a map that is gone.
        if (destroyed) {
            return;
        }
        for (MapGestureListener listener : gestureListeners) {
            listener.onMapStable();
        }
        for (MapAllGestureListener listener : allGestureListeners) {
            listener.onMapStable();
        }
    }

    public void onLongPress(float x, float y) {
        // Only the MapGestureListener list hears long presses; the all-gesture listeners don't.
        for (MapGestureListener listener : gestureListeners) {
            listener.onLongPress(x, y);
        }
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** A drag of the map by screen pixels. */
    public void onScroll(float dx, float dy) {
        // The engine moves before anyone is told, so listeners and the camera listener see the
        // camera after the drag.
        engine.scrollBy(dx, dy);
        for (MapGestureListener listener : gestureListeners) {
            listener.onScroll(dx, dy);
        }
        notifyCameraChange();
    }

    /** Called by the host once the surface has its size: the map is then loaded. */
    public void onSurfaceReady(int width, int height) {
        // The viewport is set before the listeners run, so projections they make use the new size;
        // onMapLoaded runs on every call, not only the first.
        engine.setViewport(width, height);
        if (surfaceChangeListener != null) {
            surfaceChangeListener.onSurfaceChange();
        }
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }

    public void addMapGestureListener(MapGestureListener listener) {
        // Null is ignored; a listener added twice is told twice.
        if (listener != null) {
            gestureListeners.add(listener);
        }
    }

    public void addMapAllGestureListener(MapAllGestureListener listener) {
        if (listener != null) {
            allGestureListeners.add(listener);
        }
    }

    /** Removes a listener added with addMapAllGestureListener. */
    public void removeMapAllGestureListener(MapAllGestureListener listener) {
        // Removes one occurrence; removing a listener that isn't there does nothing.
        allGestureListeners.remove(listener);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.onMapLoadedCallback = callback;
    }

    /** Sets the one element click listener. */
    public void setOnMapElementClickListener(OnMapElementClickListener listener) {
        // A single listener kept apart from the list that addOnMapElementClickListener fills;
        // setting it doesn't touch that list.
        this.mapElementClickListener = listener;
    }

    /** Adds an element click listener. */
    public void addOnMapElementClickListener(OnMapElementClickListener listener) {
        if (listener != null) {
            elementClickListeners.add(listener);
        }
    }

    /** Removes an element click listener. */
    public void removeOnMapElementClickListener(OnMapElementClickListener listener) {
        elementClickListeners.remove(listener);
    }

    /** Sets the surface change listener. */
    public void setSurfaceChangeListener(SurfaceChangeListener listener) {
        this.surfaceChangeListener = listener;
    }

    /** Sets the frame callback. */
    public void setFrameCallback(FrameCallback callback) {
        this.frameCallback = callback;
    }

    /** Sets the frame-number callback. */
    public void setMapTileCallback(MapTileCallback callback) {
        this.mapTileCallback = callback;
    }

    /** Sets the route load callback. */
    public void setRouteLoadCallback(RouteLoadCallback callback) {
        this.routeLoadCallback = callback;
    }

    /** Asks for the parking map of a line; the stand-in engine holds no parking data. */
    public void requestParkingMap(String lineId, OnParkingMapLoadListener listener) {
        if (listener != null) {
            // The listener is told at once on the calling thread that loading failed, with no
            // bounds.
            listener.onParkingMapLoad(false, null);
        }
    }

    // ---- base map settings ----

    public int getMapStyle() {
        return mapStyle;
    }

    public void setMapStyle(int style) {
        this.mapStyle = style;
    }

    public int getMapType() {
        return mapType;
    }

    /** Sets the map type. */
    public void setMapType(int type) {
        this.mapType = type;
    }

    /** Current zoom level. */
    public float getZoomLevel() {
        return engine.getZoom();
    }

    /** Turns the camera back to north up, without tilt. */
    public void resetNorthUp() {
        // Rotation and tilt go to 0 and the camera listener is told once after both.
        engine.setRotate(0);
        engine.setSkew(0);
        notifyCameraChange();
    }

    /** Rotate gestures on or off. */
    public void setRotateGesturesEnabled(boolean enabled) {
        uiSettings.setRotateGesturesEnabled(enabled);
    }

    /** Shows (true) or hides the buildings. */
    public void setBuildingsEnabled(boolean enabled) {
        // Stored inverted: enabled true means hidden false.
        setBuildingsHidden(!enabled);
    }

    /** Zoom controls on or off. */
    public void setZoomControlsEnabled(boolean enabled) {
        uiSettings.setZoomControlsEnabled(enabled);
    }

    /** Scroll gestures on or off. */
    public void setScrollGesturesEnabled(boolean enabled) {
        uiSettings.setScrollGesturesEnabled(enabled);
    }

    /** Compass on or off. */
    public void setCompassEnabled(boolean enabled) {
        uiSettings.setCompassEnabled(enabled);
    }

    /** The source the my-location layer follows. */
    public void setLocationSource(LocationSource source) {
        this.locationSource = source;
    }

    public LocationSource getLocationSource() {
        return locationSource;
    }

    /** The my-location layer's style, placed at the given position. */
    public void setMyLocationOption(MyLocationOption option, float latitude, float longitude, float zoom) {
        this.myLocationOption = option;
        // The float coordinates replace whatever location was kept before; the location's provider
        // name is "option".
        Location location = new Location("option");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        myLocation = location;
    }

    public MyLocationOption getMyLocationOption() {
        return myLocationOption;
    }

    /** The time traffic events are shown for; the stand-in engine draws no traffic events. */
    public void setTrafficEventTime(long nowTimestampMs, int timeOffset, boolean forcePlay) {
    }

    /** Hides or shows one base map POI by its id; the stand-in engine draws no POIs. */
    public void setPoiVisible(java.math.BigInteger poiId, boolean visible) {
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** Hides (true) or shows the buildings. */
    public void setBuildingsHidden(boolean hidden) {
        this.buildingsHidden = hidden;
    }

    /** Z-index the buildings layer is drawn at. */
    public long getBuildingsZIndex() {
        return 0;
    }

    /** Label language: 0 simplified Chinese, 1 English, 2 traditional Chinese. */
    public void setLanguage(int language) {
        this.language = language;
    }

    public void setIsInternationalWMS(boolean internationalWms) {
        this.internationalWms = internationalWms;
    }

    public void setOutsideMapEnable(boolean enable, String topElement, String bottomElement) {
        this.outsideMapEnable = enable;
    }

    public boolean getOutsideMapEnable() {
        return outsideMapEnable;
    }

    public void setGreyRender(boolean greyRender) {
        this.greyRender = greyRender;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /** Whether the user is in the home country and the locator's position. */
    public void setLocatorIsInHomeland(boolean inHomeland, String latitude, String longitude, int accuracy, int source) {
        // Double.parseDouble throws NullPointerException for null and NumberFormatException for
        // bad text, both RuntimeExceptions, so any unreadable coordinate clears the kept location
        // instead of keeping an old one.
        try {
            Location location = new Location("locator");
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
            location.setAccuracy(accuracy);
            myLocation = location;
        } catch (RuntimeException e) {
            myLocation = null;
        }
    }

    /** Highlights buildings in a colour; the stand-in engine draws no buildings. */
    public void highlightBuildings(long[] buildingIds, int color) {
    }

    public void resetHighlightBuildings(long[] buildingIds) {
    }

    /** Hides or shows a base map POI; the stand-in engine draws no POIs. */
    public void setPoiHidden(int floorId, LatLng poi, boolean hidden) {
    }

    public void setShowFakeTrafficEvent(boolean show) {
    }

    public void setShowTrafficEvent(boolean show) {
    }

    public void setTrafficArrowEnable(boolean enable) {
    }

    public void setZoomInTapCenterSwitch(boolean on) {
    }

    public void setZoomOutTapCenterSwitch(boolean on) {
    }

    public void clearTrafficEventData() {
    }

    public void clearRealTrafficIcon() {
    }

    public void clearRouteNameSegments() {
    }

    public void setAboardPointJson(String json) {
    }

    public void setBusIconProminent(boolean prominent) {
    }

    public void setVioParkingRegionData(byte[] data, int num) {
    }

    /** Captures the map: the host view drawn into a bitmap, delivered in msg.obj. */
    public void getScreenShot(Handler handler, Bitmap.Config config) {
        // A floor of 1 lets a view that is not yet laid out still give a bitmap; the view is drawn
        // on the calling thread before the message is sent.
        int w = Math.max(1, hostView.getWidth());
        int h = Math.max(1, hostView.getHeight());
        // A null config falls back to ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(w, h, config == null ? Bitmap.Config.ARGB_8888 : config);
        hostView.draw(new android.graphics.Canvas(bitmap));
        // Without a handler the bitmap is drawn and then dropped.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = bitmap;
            handler.sendMessage(msg);
        }
    }

    // ---- controls ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLogoAnchor(int anchor) {
        uiSettings.logoAnchor = anchor;
    }

    public void setLogoAnchorWithMargin(int anchor, int left, int top, int right, int bottom) {
        uiSettings.logoAnchor = anchor;
        // A new array each call, in left, top, right, bottom order; an array read earlier keeps
        // the old margins.
        uiSettings.logoMargins = new int[]{left, top, right, bottom};
    }

    public void setScaleAnchor(int anchor) {
        uiSettings.scaleAnchor = anchor;
    }

    public void setScaleAnchorWithMargin(int anchor, int left, int top, int right, int bottom) {
        uiSettings.scaleAnchor = anchor;
        uiSettings.scaleMargins = new int[]{left, top, right, bottom};
    }

    public void setCompassExtraPadding(int x, int y) {
        // Stored as a two-entry array, x then y.
        uiSettings.compassPadding = new int[]{x, y};
    }
}
