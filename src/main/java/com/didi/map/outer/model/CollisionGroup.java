/*
 * Keeps the markers of one group together with a route list and a screen padding, all held in this
 * object. Markers are created through addCollisionOverlay, which builds each id from the group id
 * and a counter, and are found again by their engine overlay id. remove removes every marker's
 * overlay from the engine and empties the marker and info window collections.
 */
package com.didi.map.outer.model;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Markers that give way to each other and to a route when they overlap.
 */
public class CollisionGroup {
    private final String id;
    private final NativeMapEngine engine;
    private final CollisionGroupOption option;
    private final List<CollisionMarker> markers = new ArrayList<>();
    private final Map<String, CollisionInfoWindowOption> infoWindows = new HashMap<>();
    private final List<LatLng> route = new ArrayList<>();
    private final int[] padding = new int[4];
    private int seed;

    public CollisionGroup(String id, NativeMapEngine engine, CollisionGroupOption option) {
        this.id = id;
        this.engine = engine;
        this.option = option;
        // Padding is copied from the option only when one is given, so otherwise all four sides
        // stay 0.
        android.graphics.Rect p = option == null ? null : option.getScreenPadding();
        if (p != null) {
            setPadding(p.left, p.top, p.right, p.bottom);
        }
    }

    public String getId() {
        return id;
    }

    public void addRoute4Collision(List<LatLng> points) {
        // Each call replaces the whole route; null leaves it empty.
        route.clear();
        if (points != null) {
            route.addAll(points);
        }
    }

    public void addRoute4Collision(List<LatLng> points, long duration, float interval) {
        addRoute4Collision(points);
    }

    public void clearRoute4Collision() {
        route.clear();
    }

    public List<LatLng> getRoute() {
        // Returns a copy, so callers cannot change the group's route through it.
        return new ArrayList<>(route);
    }

    public CollisionMarker addCollisionOverlay(CollisionMarkerOption option) {
        if (option == null) {
            return null;
        }
        // The counter only grows and remove does not reset it, so ids stay unique within the
        // group; for group "g" the first two markers get "g_1" and "g_2".
        CollisionMarker marker = new CollisionMarker(id + "_" + (++seed), engine, option);
        markers.add(marker);
        return marker;
    }

    /** The marker of this group the engine overlay belongs to, or null. */
    public CollisionMarker getMarkerByOverlayId(long overlayId) {
        for (CollisionMarker marker : markers) {
            if (marker.getOverlayId() == overlayId) {
                return marker;
            }
        }
        return null;
    }

    public void addCollisionInfowindow(String markerId, CollisionInfoWindowOption option) {
        infoWindows.put(markerId, option);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void remove() {
        for (CollisionMarker marker : markers) {
            marker.remove();
        }
        markers.clear();
        infoWindows.clear();
    }
}
