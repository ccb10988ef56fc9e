/*
 * Implements both MapEngine and MapCanvas on top of a NativeMapEngine and a call log keyed by id.
 * Camera state (zoom, rotation, skew, center, screen-center ratio, viewport size) and the
 * conversions between screen points and LatLng go straight to the native engine object. Overlay
 * adders take a new id from an increasing counter. Overlay calls are then filed by record under
 * that id and their call name, keeping only their latest arguments, until a remove or clear call
 * drops the id; map-wide calls are filed under -1. Changes set the dirty flag, and drawFrame
 * reports and clears it, so a frame counts as drawn once per batch of changes and never after
 * release.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.jni.DMapNetworkType;
import com.didi.hawaii.mapsdkv2.jni.DMapPrimitiveType;
import com.didi.hawaii.mapsdkv2.jni.DMapRouteArrowInfo;
import com.didi.hawaii.mapsdkv2.jni.HWBSManager;
import com.didi.hawaii.mapsdkv2.jni.HWBSRAManager;
import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.map.outer.model.DashConfig;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.OcclusionConfig;
import com.didi.map.outer.model.RenderOrder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The engine over the native side. The camera and projection go to the engine stand-in
 * (NativeMapEngine); every overlay the canvas adds gets an id, and the calls made on it are kept
 * by id (last arguments per call name) until it is removed. Nothing is drawn: a frame counts as
 * drawn when something changed since the last one.
 */
public class MapEngineImpl implements MapEngine, MapCanvas {
    public final boolean newEngine;
    /**
     * Holds the camera state; getters read it on every call and nothing is cached on this side.
     */
    public final NativeMapEngine engine = new NativeMapEngine();
    public final HWBSManager bsManager = new HWBSManager();
    /**
     * Starts at 1, so an issued id never equals the -1 key used for map-wide calls. It is atomic,
     * so adders on different threads get distinct ids.
     */
    private final AtomicLong nextId = new AtomicLong(1);
    /** Per overlay id (-1 for the map itself): call name -> last arguments. */
    private final Map<Long, Map<String, Object[]>> records = new LinkedHashMap<>();
    /**
     * Keyed by the request's urlParams; a second answer for the same params replaces the first.
     */
    private final Map<String, byte[]> dynamicLayers = new HashMap<>();
    private final Map<String, byte[]> dynamicTiles = new HashMap<>();
    @Nullable
    public GLLocator locator;
    public boolean textureRender;
    @Nullable
    public String resourcePath;
    @NonNull
    public DMapNetworkType networkType = DMapNetworkType.DMapNetworkType_Unknown;
    /**
     * Starts true, so the first drawFrame reports a drawn frame before anything has changed.
     */
    private boolean dirty = true;
    /**
     * Set by release; after that, drawFrame never reports a drawn frame.
     */
    private boolean released;

    public MapEngineImpl(boolean newEngine) {
        this.newEngine = newEngine;
    }

    private long newId() {
        // Returns 1 on the first call, then 2, 3 and so on.
        return nextId.getAndIncrement();
    }

    /**
     * Creates the per-id map on the first call for an id, so any call, even a setter on an id no
     * adder issued, makes hasOverlay true for it. Array arguments are kept by reference: later
     * changes the caller makes to them show up in the record.
     */
    private synchronized void record(String call, long id, Object... args) {
        Map<String, Object[]> calls = records.get(id);
        if (calls == null) {
            calls = new HashMap<>();
            records.put(id, calls);
        }
        // A repeated call of the same name replaces the earlier arguments, so only the latest
        // setColor-style call per id survives. Calls of different names are kept side by side.
        calls.put(call, args);
        dirty = true;
    }

    private synchronized void forget(long id) {
        // Drops every call filed under the id. It marks the frame dirty even when the id was never
        // recorded.
        records.remove(id);
        dirty = true;
    }

    /** The last arguments of call on overlay id (-1 for the map), or null. */
    @Nullable
    public synchronized Object[] lastCall(long id, @NonNull String call) {
        // Returns the stored array itself, not a copy, so changing it changes the record.
        Map<String, Object[]> calls = records.get(id);
        return calls == null ? null : calls.get(call);
    }

    public synchronized boolean hasOverlay(long id) {
        // True while any call is filed under the id, whatever its name.
        return records.containsKey(id);
    }

    public void setTextureRender(boolean textureRender) {
        this.textureRender = textureRender;
    }

    // ---------------- MapEngine ----------------

    @NonNull
    @Override
    public LatLng getCenter() {
        // Builds a new LatLng from the engine on every call, so callers can keep the result.
        return new LatLng(engine.getCenterLat(), engine.getCenterLng());
    }

    @Override
    public float getScaleLevel() {
        return engine.getZoom();
    }

    @Override
    public synchronized void setScaleLevel(float level) {
        // Synchronized like record, so the dirty flag and the zoom change are made under the same
        // lock drawFrame uses.
        engine.setZoom(level);
        dirty = true;
    }

    @Override
    public float getRotate() {
        return engine.getRotate();
    }

    @Override
    public void setRotate(float rotate) {
        engine.setRotate(rotate);
        dirty = true;
    }

    @Override
    public float getSkew() {
        return engine.getSkew();
    }

    @Override
    public void setSkew(float skew) {
        engine.setSkew(skew);
        dirty = true;
    }

    @Override
    public void setScreenCenterOffset(float offsetX, float offsetY) {
        // Offsets are added to the middle of the screen: an offset of (0.1, -0.2) becomes center
        // ratios of (0.6, 0.3), and (0, 0) keeps (0.5, 0.5).
        engine.setScreenCenterRatio(0.5f + offsetX, 0.5f + offsetY);
        dirty = true;
    }

    @Override
    public synchronized void requestRedraw() {
        dirty = true;
    }

    @Override
    public synchronized boolean drawFrame() {
        // A frame counts as drawn only if something changed since the last call and release has
        // not happened.
        boolean drawn = dirty && !released;
        // Cleared in every case, so two calls with no change in between report true and then
        // false.
        dirty = false;
        return drawn;
    }

    /** A blank bitmap of the size: the stand-in draws no map. */
    @Nullable
    @Override
    public Bitmap captureScreen(int width, int height, @NonNull Bitmap.Config config) {
        // Returns null for a zero or negative size instead of letting Bitmap.createBitmap throw
        // IllegalArgumentException.
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, config);
    }

    @NonNull
    @Override
    public HWBSManager getBsManager() {
        return bsManager;
    }

    @Override
    public long getWorldHandle() {
        // Both handles are int identity hash codes widened to long. They stay the same for the
        // life of the object, but two objects can share one.
        return System.identityHashCode(engine);
    }

    @Override
    public long getBusinessHandle() {
        return System.identityHashCode(this);
    }

    @Override
    public synchronized void release(@NonNull Thread thread) {
        // Clears the call log. The dynamic layer and tile maps are kept, and calls made after
        // release still file new entries; only drawFrame checks the released flag.
        released = true;
        records.clear();
    }

    @Override
    public boolean loadMapResources(@NonNull String path) {
        resourcePath = path;
        // The path is stored even when it is not a directory. The result is just whether a
        // directory exists at that path.
        return new java.io.File(path).isDirectory();
    }

    @Override
    public void updateMapResource(@NonNull String path) {
        resourcePath = path;
        // Marks the frame dirty so the new resources count as a change on the next drawFrame.
        dirty = true;
    }

    @Override
    public void setNetworkType(@NonNull DMapNetworkType type) {
        // Only stored; a change of network type does not mark the frame dirty.
        networkType = type;
    }

    @Override
    public synchronized long handleDynamicLayerData(@NonNull String urlParams, @Nullable byte[] data) {
        // Null data means no answer: the stored layer for these params is removed and 0 is
        // returned instead of a time.
        if (data == null) {
            dynamicLayers.remove(urlParams);
            dirty = true;
            return 0L;
        }
        dynamicLayers.put(urlParams, data);
        dirty = true;
        // Whole seconds, truncated: 5,999 ms gives 5.
        return System.currentTimeMillis() / 1000L;
    }

    @Override
    public synchronized void handleDynamicTileData(@NonNull String urlParams, @Nullable byte[] data) {
        // Null data removes the tile stored for these params; any other array replaces it and
        // marks the frame dirty.
        if (data == null) {
            dynamicTiles.remove(urlParams);
        } else {
            dynamicTiles.put(urlParams, data);
            dirty = true;
        }
    }

    @Nullable
    public synchronized byte[] getDynamicLayer(@NonNull String urlParams) {
        // Returns the array as stored, not a copy; null when no answer is kept for these params.
        return dynamicLayers.get(urlParams);
    }

    /** Keeps the parking data; the stand-in knows no parking bounds and leaves them at 0. */
    @Override
    public synchronized void parseParkingData(@NonNull String url, @NonNull byte[] data, int length, @NonNull double[] bounds) {
        // Copies at most length bytes and never more than the array holds: with length 10 and an
        // 8-byte array, all 8 bytes are kept. Filed under -1, so each parse replaces the last one.
        record("parseParkingData", -1L, url, Arrays.copyOf(data, Math.min(length, data.length)));
    }

    // ---------------- MapCanvas ----------------

    @Override
    public void updateLine(long lineId, double[] latitudes, double[] longitudes, int count, float width,
                           @NonNull String textureName, int textureNameLength, int zIndex, float alpha, boolean visible,
                           DMapPrimitiveType primitiveType) {
        // Filed under lineId as given, without checking that an adder issued it, so a later
        // updateLine replaces these arguments.
        record("updateLine", lineId, latitudes, longitudes, count, width, textureName, textureNameLength, zIndex, alpha,
                visible, primitiveType);
    }

    @Override
    public void hideAllOverlays(int id) {
        // The int id widens to the long key and no arguments follow, so an empty array is stored
        // under this name.
        record("hideAllOverlays", id);
    }

    @Override
    public void hideOverlay(int id) {
        // Hide and show are filed under separate names, so both can be on record for one id at
        // once; lastCall of each only tells when it was last called.
        record("hideOverlay", id);
    }

    @Override
    public void showOverlay(int id) {
        record("showOverlay", id);
    }

    @Override
    public void removeOverlay(int id) {
        // Removing an overlay drops every call filed under its index, including the call that
        // added it.
        forget(id);
    }

    @Override
    public void bringOverlayToTop(int id) {
        record("bringOverlayToTop", id);
    }

    @Override
    public void setOverlayHidden(int id, boolean hidden) {
        record("setOverlayHidden", id, hidden);
    }

    @Override
    public void setOverlayCoordinate(int id, LatLng coordinate) {
        record("setOverlayCoordinate", id, coordinate);
    }

    @Override
    public void setViewport(int x, int y, int width, int height) {
        // Only width and height reach the engine; x and y are kept just in the record, filed under
        // -1.
        engine.setViewport(width, height);
        record("setViewport", -1, x, y, width, height);
    }

    @Override
    public float[] latLngToScreen(LatLng latLng) {
        // Conversion is done by the native engine; a null latLng throws a NullPointerException
        // here.
        return engine.latLngToScreen(latLng.latitude, latLng.longitude);
    }

    @Override
    public void addOverlayItem(int overlayIndex, int param1, int param2, LatLng latLng, long param4, boolean isVisible) {
        // Files the item under the caller's index and issues no new id, unlike the adders that
        // return one.
        record("addOverlayItem", overlayIndex, param1, param2, latLng, param4, isVisible);
    }

    @Override
    public void setOverlayLayer(int id, int layer) {
        record("setOverlayLayer", id, layer);
    }

    @Override
    public void moveCamera(LatLng target, float zoom, float tilt, float angle, boolean immediate, boolean resetAngle) {
        // A null target keeps the current center while zoom, tilt and rotation are still applied.
        if (target != null) {
            engine.setCenter(target.latitude, target.longitude);
        }
        engine.setZoom(zoom);
        engine.setSkew(tilt);
        // resetAngle wins over angle: the rotation becomes 0 whatever angle says.
        engine.setRotate(resetAngle ? 0 : angle);
        dirty = true;
    }

    @Override
    public void setCenter(LatLng centerLatLng) {
        // Sets the native center directly. It is not recorded, so lastCall has no entry for it.
        engine.setCenter(centerLatLng.latitude, centerLatLng.longitude);
        dirty = true;
    }

    @Override
    public void resetOverlay(int overlayIndex) {
        record("resetOverlay", overlayIndex);
    }

    @Override
    public void setAnimationEnabled(boolean animEnabled) {
        // Map-wide switches are filed under -1, so each new value replaces the last one for the
        // whole map.
        record("setAnimationEnabled", -1L, animEnabled);
    }

    @Override
    public void setMapStyle(String styleContent) {
        // The whole style text is kept under -1; only the latest style is on record.
        record("setMapStyle", -1L, styleContent);
    }

    @Override
    public long addCustomMarker(double latitude, double longitude, String markerName, float markerAngle, float centerX, float centerY, float ratio, float alpha, float z, int fillColor, int borderColor, float strokeWidth, boolean flat, boolean clickable, boolean visible, boolean fixed, boolean avoidCollision, boolean orthographic, int displayLevel, float scale, boolean interactive, boolean animated, LatLngBounds latLngBounds, boolean clipped) {
        // Takes a new id and files the creation arguments under it; the long id is returned
        // unchanged.
        long id = newId();
        record("addCustomMarker", id, latitude, longitude, markerName, markerAngle, centerX, centerY, ratio, alpha, z, fillColor, borderColor, strokeWidth, flat, clickable, visible, fixed, avoidCollision, orthographic, displayLevel, scale, interactive, animated, latLngBounds, clipped);
        return id;
    }

    @Override
    public int addLabel(double latitude, double longitude, String name, float markerAngle, float centerX, float centerY, float ratio, float alpha, float z, int fillColor, int borderColor, float strokeWidth, boolean flat, boolean clickable, boolean visible, boolean fixed, boolean avoidCollision, boolean orthographic, int displayLevel, float scale, boolean interactive, boolean animated, LatLngBounds latLngBounds, boolean clipped) {
        long id = newId();
        record("addLabel", id, latitude, longitude, name, markerAngle, centerX, centerY, ratio, alpha, z, fillColor, borderColor, strokeWidth, flat, clickable, visible, fixed, avoidCollision, orthographic, displayLevel, scale, interactive, animated, latLngBounds, clipped);
        // The id is filed as a long but returned as an int. The cast keeps the low 32 bits, so the
        // int names the stored key only while the counter stays below 2^31; passing it back to an
        // int setter widens it to the same key.
        return (int) id;
    }

    @Override
    public void setDebugMode(boolean mode) {
        record("setDebugMode", -1L, mode);
    }

    @Override
    public void setMapStyleUrls(String styleUrl, String iconUrl, String fontUrl, String textureUrl, String configUrl, float minScale, float maxScale) {
        record("setMapStyleUrls", -1L, styleUrl, iconUrl, fontUrl, textureUrl, configUrl, minScale, maxScale);
    }

    @Override
    public void setTrafficLayer(boolean enabled, long routeId, double latitude, double longitude, int startIndex, int endIndex, float width, float alpha, int color, int borderColor, boolean animated, int level, int priority) {
        record("setTrafficLayer", -1L, enabled, routeId, latitude, longitude, startIndex, endIndex, width, alpha, color, borderColor, animated, level, priority);
    }

    @Override
    public void setCameraRotation(float angle, float tilt, float zoom) {
        // The three values are applied one after another and then the frame is marked dirty once.
        engine.setRotate(angle);
        engine.setSkew(tilt);
        engine.setZoom(zoom);
        dirty = true;
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        record("setCompassEnabled", -1L, enabled);
    }

    @Override
    public Camera buildCamera(boolean withCenter, boolean withZoom, boolean withRotation, boolean withTilt) {
        // Parts not asked for get fixed values: center (0, 0), scale 1, rotation 0 and tilt 0. The
        // zoom slot takes the scale from MathsUtils.getScaleByLevel, not the raw level; for
        // example, without zoom it is 1.
        return new Camera(withCenter ? getCenter() : new LatLng(0, 0),
                withZoom ? (float) com.didi.hawaii.mapsdkv2.common.MathsUtils.getScaleByLevel(engine.getZoom()) : 1f,
                withRotation ? engine.getRotate() : 0f, withTilt ? engine.getSkew() : 0f);
    }

    @Override
    public void setMapGesturesEnabled(boolean enabled) {
        record("setMapGesturesEnabled", -1L, enabled);
    }

    @Override
    public void setCameraPose(LatLng target, float zoom, float tilt, float rotation, float offsetX, float offsetY, boolean animated, boolean immediate) {
        if (target != null) {
            engine.setCenter(target.latitude, target.longitude);
        }
        engine.setZoom(zoom);
        engine.setSkew(tilt);
        engine.setRotate(rotation);
        // Center, zoom, tilt and rotation go to the engine first; setScreenCenterOffset then
        // applies the offsets as 0.5-based ratios and marks the frame dirty.
        setScreenCenterOffset(offsetX, offsetY);
    }

    @Override
    public void setLogoOffset(String logoPosition, float xOffset, float yOffset) {
        record("setLogoOffset", -1L, logoPosition, xOffset, yOffset);
    }

    @Override
    public List<LatLng> toLatLngList(double[] lngLatArray, float xOrY) {
        // Records the request and returns a new empty list every time.
        record("toLatLngList", -1L, lngLatArray, xOrY);
        return new java.util.ArrayList<LatLng>();
    }

    @Override
    public void addPolygonOverlay(int overlayIndex, LatLng[] latLngArray, int colorIndex, float widthRatio, int color, float borderWidth, boolean clickable, boolean visible) {
        // Files under the caller's index; no new id is issued.
        record("addPolygonOverlay", overlayIndex, latLngArray, colorIndex, widthRatio, color, borderWidth, clickable, visible);
    }

    @Override
    public void setOverlayOwner(int overlayIndex, long ownerId, boolean attached) {
        record("setOverlayOwner", overlayIndex, ownerId, attached);
    }

    @Override
    public long addPath(double[] xs, double[] ys, int count, boolean closed, String textureName, int color, int borderColor, float width, boolean visible, float alpha, DMapPrimitiveType primitiveType, float zIndex) {
        long id = newId();
        // Paths use the same counter as markers, lines and routes, so no two adders share an id.
        record("addPath", id, xs, ys, count, closed, textureName, color, borderColor, width, visible, alpha, primitiveType, zIndex);
        return id;
    }

    @Override
    public int addRouteFromPoints(LatLng[] points, int startIndex, int endIndex, float widthRatio, boolean clickable, boolean visible, boolean useWidthRatio, boolean arrow, int color, float opacityRatio, DashConfig dashConfig, OcclusionConfig occlusionConfig) {
        long id = newId();
        record("addRouteFromPoints", id, points, startIndex, endIndex, widthRatio, clickable, visible, useWidthRatio, arrow, color, opacityRatio, dashConfig, occlusionConfig);
        return (int) id;
    }

    @Override
    public void setOverlayFlat(int overlayIndex, boolean isFlat) {
        record("setOverlayFlat", overlayIndex, isFlat);
    }

    @Override
    public void setOverlayTouchable(int overlayIndex, boolean flag) {
        record("setOverlayTouchable", overlayIndex, flag);
    }

    @Override
    public boolean hitTestOverlay(LatLng latLng, int tapOrLong, int width, long height, long lineWidth) {
        // Records the request under -1 and reports no hit every time.
        record("hitTestOverlay", -1L, latLng, tapOrLong, width, height, lineWidth);
        return false;
    }

    @Override
    public void setOverlayScale(int overlayIndex, float scale) {
        record("setOverlayScale", overlayIndex, scale);
    }

    @Override
    public void setOverlayAnchor(int overlayIndex, LatLng latLng) {
        record("setOverlayAnchor", overlayIndex, latLng);
    }

    @Override
    public void setOverlayPosition(int overlayIndex, LatLng latLng) {
        record("setOverlayPosition", overlayIndex, latLng);
    }

    @Override
    public void setOverlaySize(int overlayIndex, float height) {
        record("setOverlaySize", overlayIndex, height);
    }

    @Override
    public void setOverlayEnabled(int overlayIndex, boolean flag) {
        record("setOverlayEnabled", overlayIndex, flag);
    }

    @Override
    public void setOverlaySelected(int overlayIndex, boolean flag) {
        record("setOverlaySelected", overlayIndex, flag);
    }

    @Override
    public void removeRoute(long routeId) {
        // Both route removers drop every call filed under the route id; an unknown id only marks
        // the frame dirty.
        forget(routeId);
    }

    @Override
    public void removeRouteById(long routeId) {
        forget(routeId);
    }

    @Override
    public void setOverlayStrokeWidth(int overlayIndex, int width) {
        record("setOverlayStrokeWidth", overlayIndex, width);
    }

    @Override
    public void setOverlayColor(int overlayIndex, int color) {
        record("setOverlayColor", overlayIndex, color);
    }

    @Override
    public void setRouteHighlight(long routeId, boolean highlight) {
        // Route setters file under the route id, so isRouteValid becomes true for an id even if no
        // route was added under it.
        record("setRouteHighlight", routeId, highlight);
    }

    @Override
    public void setOverlayDashed(int overlayIndex, boolean isDashed) {
        record("setOverlayDashed", overlayIndex, isDashed);
    }

    @Override
    public void setOverlayPickable(int overlayIndex, boolean flag) {
        record("setOverlayPickable", overlayIndex, flag);
    }

    @Override
    public int createMarker(LatLng latLng, float radius, int fillColor, int strokeColor, boolean visible, boolean clickable, float strokeWidth, boolean flat) {
        long id = newId();
        // Returns the new id as an int; see addLabel for how the cast relates to the stored key.
        record("createMarker", id, latLng, radius, fillColor, strokeColor, visible, clickable, strokeWidth, flat);
        return (int) id;
    }

    @Override
    public void addMarker(int indexId, LatLng latLng, float radius, int fillColor, int strokeColor, boolean visible, boolean clickable, float strokeWidth) {
        // Shares the call name addMarker with the long-returning adder, so calling it on such a
        // marker's id replaces that marker's creation arguments.
        record("addMarker", indexId, latLng, radius, fillColor, strokeColor, visible, clickable, strokeWidth);
    }

    @Override
    public void setOverlayClickable(int overlayIndex, boolean flag) {
        record("setOverlayClickable", overlayIndex, flag);
    }

    @Override
    public void setOverlayTitle(int overlayIndex, String title) {
        record("setOverlayTitle", overlayIndex, title);
    }

    @Override
    public void setLineWidth(int overlayIndex, float width) {
        record("setLineWidth", overlayIndex, width);
    }

    @Override
    public void updateCustomMarker(long markerId, double latitude, double longitude, String markerName, float markerAngle, float centerX, float centerY, float ratio, float alpha, float z, int fillColor, int borderColor, float strokeWidth, boolean flat, boolean clickable, boolean visible, boolean fixed, boolean avoidCollision, boolean orthographic, int displayLevel, float scale, boolean interactive, LatLngBounds latLngBounds, boolean clipped) {
        // Filed under a name of its own, so lastCall for addCustomMarker still returns the
        // creation arguments after an update.
        record("updateCustomMarker", markerId, latitude, longitude, markerName, markerAngle, centerX, centerY, ratio, alpha, z, fillColor, borderColor, strokeWidth, flat, clickable, visible, fixed, avoidCollision, orthographic, displayLevel, scale, interactive, latLngBounds, clipped);
    }

    @Override
    public void setOverlayInteractive(int overlayIndex, boolean flag) {
        record("setOverlayInteractive", overlayIndex, flag);
    }

    @Override
    public void setOverlayMatrix(int overlayIndex, float[] matrix) {
        record("setOverlayMatrix", overlayIndex, matrix);
    }

    @Override
    public void setRouteEnabled(long routeId, boolean enabled) {
        record("setRouteEnabled", routeId, enabled);
    }

    @Override
    public void setTrafficEnabled(boolean isEnabled) {
        record("setTrafficEnabled", -1L, isEnabled);
    }

    @Override
    public void addIconMarker(int overlayIndex, double latitude, double longitude, String markerName, float markerAngle, float centerX, float centerY, float ratio, float alpha, float z, int fillColor, int borderColor, float strokeWidth, boolean flat, boolean clickable, boolean visible, boolean fixed, boolean avoidCollision, boolean orthographic, int displayLevel, float scale, boolean interactive, LatLngBounds latLngBounds, boolean clipped) {
        record("addIconMarker", overlayIndex, latitude, longitude, markerName, markerAngle, centerX, centerY, ratio, alpha, z, fillColor, borderColor, strokeWidth, flat, clickable, visible, fixed, avoidCollision, orthographic, displayLevel, scale, interactive, latLngBounds, clipped);
    }

    @Override
    public int addRoute(LatLng[] points, int[] startIndices, int[] colorIndices, String textureName, float width, int level, float alpha, boolean clickable, boolean visible, int priority, long ownerId, boolean arrow, HWBSRAManager resourceManager, boolean gradient, int[] colors, boolean animated) {
        long id = newId();
        // The resource manager and color arrays are kept by reference, like every argument record
        // stores.
        record("addRoute", id, points, startIndices, colorIndices, textureName, width, level, alpha, clickable, visible, priority, ownerId, arrow, resourceManager, gradient, colors, animated);
        return (int) id;
    }

    @Override
    public int addHeatMap(double[] points, int[] colors, float radius, float opacity, float maxIntensity, boolean gradient, float minZoom, float maxZoom, int[] values, float scale, boolean visible, boolean clickable, boolean animated) {
        long id = newId();
        // Heat maps take an id from the shared counter and return it cast to int.
        record("addHeatMap", id, points, colors, radius, opacity, maxIntensity, gradient, minZoom, maxZoom, values, scale, visible, clickable, animated);
        return (int) id;
    }

    @Override
    public int addLine(LatLng[] points, int color, float width, int borderColor, float borderWidth, boolean dashed, boolean clickable, boolean visible, boolean geodesic) {
        long id = newId();
        // Shares the call name addLine with the long-returning addLine overload; since each gets a
        // fresh id, the two only meet if a caller reuses an id.
        record("addLine", id, points, color, width, borderColor, borderWidth, dashed, clickable, visible, geodesic);
        return (int) id;
    }

    @Override
    public void setTrafficAlpha(long routeId, float alpha) {
        record("setTrafficAlpha", routeId, alpha);
    }

    @Override
    public void setRouteAlpha(long routeId, float alpha) {
        record("setRouteAlpha", routeId, alpha);
    }

    @Override
    public void setRouteFocus(long routeId, boolean focus) {
        record("setRouteFocus", routeId, focus);
    }

    @Override
    public void setOverlayBorder(int overlayIndex, boolean isBorder) {
        record("setOverlayBorder", overlayIndex, isBorder);
    }

    @Override
    public void resetOverlayState(int overlayIndex) {
        record("resetOverlayState", overlayIndex);
    }

    @Override
    public void setOverlayHighlight(int overlayIndex, boolean isHighlight) {
        record("setOverlayHighlight", overlayIndex, isHighlight);
    }

    @Override
    public void setManager(HWBSManager manager) {
        // The manager is filed under -1; it is separate from the bsManager field, which
        // getBsManager returns.
        record("setManager", -1L, manager);
    }

    @Override
    public void setRouteCenter(long routeId, float x, float y) {
        record("setRouteCenter", routeId, x, y);
    }

    @Override
    public void setRouteOffset(long routeId, float x, float y) {
        record("setRouteOffset", routeId, x, y);
    }

    @Override
    public void updateRouteGeometry(long routeId, double[] xs, double[] ys, int count, float width, String textureName, int color, int borderColor, float alpha, boolean visible, DMapPrimitiveType primitiveType) {
        record("updateRouteGeometry", routeId, xs, ys, count, width, textureName, color, borderColor, alpha, visible, primitiveType);
    }

    @Override
    public void setRouteArrow(int overlayIndex, DMapRouteArrowInfo routeArrowInfo) {
        record("setRouteArrow", overlayIndex, routeArrowInfo);
    }

    @Override
    public void setRouteScale(long routeId, float scaleX, float scaleY) {
        record("setRouteScale", routeId, scaleX, scaleY);
    }

    @Override
    public void setRouteDashed(long routeId, boolean dashed) {
        record("setRouteDashed", routeId, dashed);
    }

    @Override
    public void setRouteLabel(long routeId, String label, int color, float size) {
        record("setRouteLabel", routeId, label, color, size);
    }

    @Override
    public int setTileCallback(TileCallback callback) {
        record("setTileCallback", -1L, callback);
        // Records the callback under -1 and always returns 0.
        return 0;
    }

    @Override
    public void setOverlayGradient(int overlayIndex, float widthRatio, boolean isGradient) {
        record("setOverlayGradient", overlayIndex, widthRatio, isGradient);
    }

    @Override
    public void setOverlayCapStyle(int overlayIndex, int style) {
        record("setOverlayCapStyle", overlayIndex, style);
    }

    @Override
    public void setRenderOrder(int overlayIndex, RenderOrder renderOrder) {
        record("setRenderOrder", overlayIndex, renderOrder);
    }

    @Override
    public void releaseRoute(long routeId) {
        // Releasing a route drops its calls the same way removeRoute does.
        forget(routeId);
    }

    @Override
    public void setOverlayElevation(int overlayIndex, float height) {
        record("setOverlayElevation", overlayIndex, height);
    }

    @Override
    public int getOverlayCount() {
        // Queries are recorded as well, so each one marks the frame dirty; the count returned is
        // always 0.
        record("getOverlayCount", -1L);
        return 0;
    }

    @Override
    public LatLng pointToLatLng(int overlayIndex, Point point) {
        // Recording under overlayIndex creates an entry for that index if there was none, so
        // hasOverlay becomes true for it; the result is always null.
        record("pointToLatLng", overlayIndex, point);
        return null;
    }

    @Override
    public LatLngBounds getBounds(int overlayIndex) {
        record("getBounds", overlayIndex);
        // Both bounds queries record under the index and return null.
        return null;
    }

    @Override
    public LatLngBounds getOverlayBounds(int overlayIndex) {
        record("getOverlayBounds", overlayIndex);
        return null;
    }

    @Override
    public void setOverlayOpacity(int overlayIndex, float alpha) {
        record("setOverlayOpacity", overlayIndex, alpha);
    }

    @Override
    public void setOverlayOccluded(int overlayIndex, boolean flag) {
        record("setOverlayOccluded", overlayIndex, flag);
    }

    @Override
    public void setRouteTitle(long routeId, String title) {
        record("setRouteTitle", routeId, title);
    }

    @Override
    public void setOverlayTarget(int overlayIndex, int x, int y, LatLng latLng, long height, boolean isOverlayAnchor) {
        record("setOverlayTarget", overlayIndex, x, y, latLng, height, isOverlayAnchor);
    }

    @Override
    public void setRouteIndex(long routeId, int index) {
        record("setRouteIndex", routeId, index);
    }

    @Override
    public void setRouteColorIndex(long routeId, int colorIndex) {
        record("setRouteColorIndex", routeId, colorIndex);
    }

    @Override
    public void setRouteVisible(long routeId, boolean visible) {
        record("setRouteVisible", routeId, visible);
    }

    @Override
    public void setOverlayStyle(int overlayIndex, int styleInt, int colorInt, float floatValue, int intValue1, float floatValue1) {
        record("setOverlayStyle", overlayIndex, styleInt, colorInt, floatValue, intValue1, floatValue1);
    }

    @Override
    public void setOverlayLabel(int overlayIndex, String label, float float1, float float2) {
        record("setOverlayLabel", overlayIndex, label, float1, float2);
    }

    @Override
    public LatLng screenToLatLng(float x, float y) {
        // The engine returns the point as an array with latitude at index 0 and longitude at index
        // 1.
        double[] ll = engine.screenToLatLng(x, y);
        return new LatLng(ll[0], ll[1]);
    }

    @Override
    public LatLng fromScreenLocation(float x, float y) {
        // Same conversion as screenToLatLng, returning a new LatLng each time.
        double[] ll = engine.screenToLatLng(x, y);
        return new LatLng(ll[0], ll[1]);
    }

    @Override
    public void setOverlayRadius(int overlayIndex, float radius) {
        record("setOverlayRadius", overlayIndex, radius);
    }

    @Override
    public void setOverlayScaleX(int overlayIndex, float scale) {
        record("setOverlayScaleX", overlayIndex, scale);
    }

    @Override
    public void setOverlayAngle(int overlayIndex, float angle) {
        record("setOverlayAngle", overlayIndex, angle);
    }

    @Override
    public void setOverlayLabelVisible(int overlayIndex, boolean isLabelVisible) {
        record("setOverlayLabelVisible", overlayIndex, isLabelVisible);
    }

    @Override
    public void setLocationMarker(boolean visible, LatLng point) {
        record("setLocationMarker", -1L, visible, point);
    }

    @Override
    public void setOverlayPriority(int overlayIndex, int priority) {
        record("setOverlayPriority", overlayIndex, priority);
    }

    @Override
    public void setOverlayOffset(int overlayIndex, float float1, float float2) {
        record("setOverlayOffset", overlayIndex, float1, float2);
    }

    @Override
    public void setOverlayRotation(int overlayIndex, float angle) {
        record("setOverlayRotation", overlayIndex, angle);
    }

    @Override
    public void setOverlayTransform(int overlayIndex, float[] transform) {
        record("setOverlayTransform", overlayIndex, transform);
    }

    @Override
    public void resetOverlayIcon(int overlayIndex) {
        record("resetOverlayIcon", overlayIndex);
    }

    @Override
    public int getOverlayIndex(int type1, int type2, int type3, int internalIndex) {
        // Filed under -1 with all four inputs; the result is always 0.
        record("getOverlayIndex", -1L, type1, type2, type3, internalIndex);
        return 0;
    }

    @Override
    public void clearOverlayById(int overlayIndex) {
        // Both overlay clear calls drop everything filed under the index.
        forget(overlayIndex);
    }

    @Override
    public void clearOverlay(int overlayIndex) {
        forget(overlayIndex);
    }

    @Override
    public void setOverlayLevel(int overlayIndex, int level, boolean flag) {
        record("setOverlayLevel", overlayIndex, level, flag);
    }

    @Override
    public void setOverlayCornerRadius(int overlayIndex, float radius) {
        record("setOverlayCornerRadius", overlayIndex, radius);
    }

    @Override
    public boolean isRouteValid(long routeId) {
        // Valid means any call is on record for the id; after any remove, release or clear call
        // for the id it reports false until something is recorded again.
        return hasOverlay(routeId);
    }

    @Override
    public void setOverlayName(int overlayIndex, String name) {
        record("setOverlayName", overlayIndex, name);
    }

    @Override
    public void setLineColor(int overlayIndex, int color) {
        record("setLineColor", overlayIndex, color);
    }

    @Override
    public void setRouteNames(int overlayIndex, long key, RouteName[] names, LatLng[] points, boolean visible) {
        // The key and both arrays are stored with the index; a second call replaces all of them.
        record("setRouteNames", overlayIndex, key, names, points, visible);
    }

    @Override
    public void setRouteStart(long routeId, LatLng start) {
        record("setRouteStart", routeId, start);
    }

    @Override
    public LatLng getLatLngAt(int overlayIndex, int mode, int x, LatLng pos) {
        record("getLatLngAt", overlayIndex, mode, x, pos);
        // Records the query under the index, which creates an entry there, and returns null.
        return null;
    }

    @Override
    public void setArrowIcon(int overlayIndex, String name, float value, HWBSRAManager resourceInterface) {
        record("setArrowIcon", overlayIndex, name, value, resourceInterface);
    }

    @Override
    public void setOverlayWidth(int overlayIndex, float float1) {
        record("setOverlayWidth", overlayIndex, float1);
    }

    @Override
    public void setOverlayRotationOffset(int overlayIndex, float xfloat, float yfloat) {
        record("setOverlayRotationOffset", overlayIndex, xfloat, yfloat);
    }

    @Override
    public void setGroundOffset(long groundIndex, double offsetX, double offsetY) {
        // Filed under the ground index widened to long, so it shares keys with every other overlay
        // id.
        record("setGroundOffset", groundIndex, offsetX, offsetY);
    }

    @Override
    public float[] toScreenLocation(LatLng latLng) {
        // Same native conversion as latLngToScreen.
        return engine.latLngToScreen(latLng.latitude, latLng.longitude);
    }

    @Override
    public void setOverlayPoints(int overlayIndex, LatLng[] latlngXY, int[] startIndices, int[] colorIndices, String textureName) {
        record("setOverlayPoints", overlayIndex, latlngXY, startIndices, colorIndices, textureName);
    }

    @Override
    public void setOverlayIcon(int overlayIndex, String icon) {
        record("setOverlayIcon", overlayIndex, icon);
    }

    @Override
    public void addDashedLine(int overlayIndex, LatLng[] points, int color, int borderColor, float width, boolean clickable, boolean visible, DashConfig dashConfig) {
        record("addDashedLine", overlayIndex, points, color, borderColor, width, clickable, visible, dashConfig);
    }

    @Override
    public void setOverlayHeight(int overlayIndex, float height) {
        record("setOverlayHeight", overlayIndex, height);
    }

    @Override
    public void setOverlayIndices(int overlayIndex, int[] startIndices, int[] colorIndices) {
        record("setOverlayIndices", overlayIndex, startIndices, colorIndices);
    }

    @Override
    public void clearRouteCache(long routeId) {
        // Clearing a route's cache drops every call on record for that route, not just cached
        // data.
        forget(routeId);
    }

    @Override
    public void setOverlayMinZoom(int overlayIndex, float zoom) {
        record("setOverlayMinZoom", overlayIndex, zoom);
    }

    @Override
    public void setOverlayMaxZoom(int overlayIndex, float zoom) {
        record("setOverlayMaxZoom", overlayIndex, zoom);
    }

    @Override
    public void setOverlayZIndex(int overlayIndex, float zIndex) {
        record("setOverlayZIndex", overlayIndex, zIndex);
    }

    @Override
    public void setOverlayPath(int overlayIndex, LatLng[] latLngArray) {
        record("setOverlayPath", overlayIndex, latLngArray);
    }

    @Override
    public long addMarker(double latitude, double longitude, String textureName, float anchorX, float anchorY, float scaleX, float scaleY, float offsetX, float offsetY, int fixPosX, int fixPosY, float angle, boolean clockwise, boolean flat, boolean fixPosition, boolean fastLoad, boolean avoidAnnotation, boolean orthographicProject, int zIndex, float alpha, boolean visible, boolean groundIcon, LatLngBounds groundBounds, boolean clickable) {
        long id = newId();
        // Returns the long id unchanged, so no cast applies to markers made here.
        record("addMarker", id, latitude, longitude, textureName, anchorX, anchorY, scaleX, scaleY, offsetX, offsetY, fixPosX, fixPosY, angle, clockwise, flat, fixPosition, fastLoad, avoidAnnotation, orthographicProject, zIndex, alpha, visible, groundIcon, groundBounds, clickable);
        return id;
    }

    @Override
    public void updateMarker(long markerId, double latitude, double longitude, String textureName, float anchorX, float anchorY, float scaleX, float scaleY, float offsetX, float offsetY, int fixPosX, int fixPosY, float angle, boolean clockwise, boolean flat, boolean fixPosition, boolean fastLoad, boolean avoidAnnotation, boolean orthographicProject, int zIndex, float alpha, boolean groundIcon, LatLngBounds groundBounds, boolean clickable) {
        // Kept under updateMarker, apart from addMarker, so both the creation arguments and the
        // latest update can be read back.
        record("updateMarker", markerId, latitude, longitude, textureName, anchorX, anchorY, scaleX, scaleY, offsetX, offsetY, fixPosX, fixPosY, angle, clockwise, flat, fixPosition, fastLoad, avoidAnnotation, orthographicProject, zIndex, alpha, groundIcon, groundBounds, clickable);
    }

    @Override
    public void removeMarker(long markerId) {
        // Drops the marker's creation call and every setter filed under it.
        forget(markerId);
    }

    @Override
    public void setMarkerAlpha(long markerId, float alpha) {
        record("setMarkerAlpha", markerId, alpha);
    }

    @Override
    public void setMarkerAnchor(long markerId, float anchorX, float anchorY) {
        record("setMarkerAnchor", markerId, anchorX, anchorY);
    }

    @Override
    public void setMarkerAngle(long markerId, float angle) {
        record("setMarkerAngle", markerId, angle);
    }

    @Override
    public void setMarkerAvoidAnnotation(long markerId, boolean avoid) {
        record("setMarkerAvoidAnnotation", markerId, avoid);
    }

    @Override
    public void setMarkerForceLoad(long markerId, boolean forceLoad) {
        record("setMarkerForceLoad", markerId, forceLoad);
    }

    @Override
    public void setMarkerOffset(long markerId, float offsetX, float offsetY) {
        record("setMarkerOffset", markerId, offsetX, offsetY);
    }

    @Override
    public void setMarkerPosition(long markerId, double latitude, double longitude) {
        // Each marker setter keeps its own name, so lastCall for setMarkerPosition shows only that
        // setter's latest value, not a position set through updateMarker.
        record("setMarkerPosition", markerId, latitude, longitude);
    }

    @Override
    public void setMarkerScale(long markerId, float scaleX, float scaleY) {
        record("setMarkerScale", markerId, scaleX, scaleY);
    }

    @Override
    public void setMarkerTexture(long markerId, String textureName) {
        record("setMarkerTexture", markerId, textureName);
    }

    @Override
    public void setMarkerVisible(long markerId, boolean visible) {
        // Visibility is only recorded; like the other marker setters, it marks the frame dirty.
        record("setMarkerVisible", markerId, visible);
    }

    @Override
    public void setMarkerZIndex(long markerId, int zIndex) {
        record("setMarkerZIndex", markerId, zIndex);
    }

    @Override
    public long addLine(double[] latitudes, double[] longitudes, int count, boolean closed, String textureName, int textureNameLength, int zIndex, float alpha, boolean visible, float width, DMapPrimitiveType primitiveType, float lineOffset) {
        long id = newId();
        // Returns the long id as is; the line's later setters and removeLine use the same key.
        record("addLine", id, latitudes, longitudes, count, closed, textureName, textureNameLength, zIndex, alpha, visible, width, primitiveType, lineOffset);
        return id;
    }

    @Override
    public void removeLine(long lineId) {
        // Drops the line and all its texture, visibility and z-index records.
        forget(lineId);
    }

    @Override
    public void setLineTexture(long lineId, String textureName, int textureNameLength, float width) {
        record("setLineTexture", lineId, textureName, textureNameLength, width);
    }

    @Override
    public void setLineVisible(long lineId, boolean visible) {
        record("setLineVisible", lineId, visible);
    }

    @Override
    public void setLineZIndex(long lineId, int zIndex) {
        record("setLineZIndex", lineId, zIndex);
    }

    @Override
    public int addCircle(LatLng center, float radius, int color, int zIndex, boolean visible, boolean stroke, float width, boolean geodesic) {
        long id = newId();
        // Circles draw from the shared counter and return the id as an int.
        record("addCircle", id, center, radius, color, zIndex, visible, stroke, width, geodesic);
        return (int) id;
    }

    @Override
    public void updateCircle(int displayId, LatLng center, float radius, int color, int zIndex, boolean visible, boolean stroke, float width) {
        // Filed under displayId as given; it replaces the previous update but leaves the addCircle
        // record in place.
        record("updateCircle", displayId, center, radius, color, zIndex, visible, stroke, width);
    }

    @Override
    public void removeCircle(int displayId) {
        // The int display id widens to the same Long key that addCircle stored.
        forget(displayId);
    }

    @Override
    public void setCircleCenter(int displayId, LatLng center) {
        record("setCircleCenter", displayId, center);
    }

    @Override
    public void setCircleColor(int displayId, int color) {
        record("setCircleColor", displayId, color);
    }

    @Override
    public void setCircleScale(int displayId, float scale) {
        record("setCircleScale", displayId, scale);
    }

    @Override
    public void setCircleVisible(int displayId, boolean visible) {
        record("setCircleVisible", displayId, visible);
    }

    @Override
    public void setCircleWidth(int displayId, float width) {
        record("setCircleWidth", displayId, width);
    }

    @Override
    public int addPolygon(LatLng[] points, int fillColor, int strokeColor, float strokeWidth, int zIndex, boolean visible) {
        long id = newId();
        record("addPolygon", id, points, fillColor, strokeColor, strokeWidth, zIndex, visible);
        return (int) id;
    }

    @Override
    public int addMaskLayer(int color, int zIndex) {
        long id = newId();
        // Mask layers draw from the shared counter and return the id as an int.
        record("addMaskLayer", id, color, zIndex);
        return (int) id;
    }

    @Override
    public int addTile(TileCallback tileCallback) {
        long id = newId();
        // The callback is kept by reference under the tile's new id.
        record("addTile", id, tileCallback);
        return (int) id;
    }

    @Override
    public void removeTile(int displayId) {
        // Drops the tile's record, including the callback stored by addTile.
        forget(displayId);
    }

    @Override
    public GLLocator getLocator() {
        // Returns whatever has been assigned to the public locator field; null until it is set.
        return locator;
    }
}
