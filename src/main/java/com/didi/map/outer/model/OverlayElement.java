/*
 * Shared base that creates one engine overlay per element at construction and keeps its id.
 * Visibility, z-index and anchor changes go to that overlay, which is looked up by the id on every
 * call. Each accessor copes with the lookup returning null: setters do nothing and getters return
 * false or 0. screenBound projects points through the same engine to get a pixel rectangle.
 */
package com.didi.map.outer.model;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;

/**
 * What the non-marker engine elements share: an id and an engine overlay holding visibility and
 * z-order, anchored at the element's first point.
 */
abstract class OverlayElement {
    final String id;
    final NativeMapEngine engine;
    final long overlayId;

    OverlayElement(String id, NativeMapEngine engine, LatLng anchor) {
        this.id = id;
        this.engine = engine;
        // With no anchor, the overlay is placed at latitude 0, longitude 0. Subclasses move it
        // with moveAnchor once they have points.
        this.overlayId = engine.addOverlay(anchor == null ? 0 : anchor.latitude, anchor == null ? 0 : anchor.longitude);
        NativeMapEngine.Overlay o = engine.getOverlay(overlayId);
        if (o != null) {
            // Each new overlay starts not clickable, whatever the element's options say.
            o.clickable = false;
        }
    }

    void moveAnchor(LatLng anchor) {
        NativeMapEngine.Overlay o = engine.getOverlay(overlayId);
        // A null anchor leaves the overlay where it was. For example, setting an empty point list
        // keeps the previous anchor.
        if (o != null && anchor != null) {
            o.latitude = anchor.latitude;
            o.longitude = anchor.longitude;
        }
    }

    public String getId() {
        return id;
    }

    public void setVisible(boolean visible) {
        NativeMapEngine.Overlay o = engine.getOverlay(overlayId);
        if (o != null) {
            o.visible = visible;
        }
    }

    public boolean isVisible() {
        NativeMapEngine.Overlay o = engine.getOverlay(overlayId);
        return o != null && o.visible;
    }

    public void setZIndex(float zIndex) {
        NativeMapEngine.Overlay o = engine.getOverlay(overlayId);
        if (o != null) {
            // The cast truncates toward zero: a z-index of 2.9 becomes 2, and -1.5 becomes -1.
            o.zIndex = (int) zIndex;
        }
    }

    public int getZIndex() {
        NativeMapEngine.Overlay o = engine.getOverlay(overlayId);
        return o == null ? 0 : o.zIndex;
    }

    public void remove() {
        engine.removeOverlay(overlayId);
    }

    /** The screen rectangle around the points; empty without points. */
    android.graphics.Rect screenBound(java.util.List<LatLng> points) {
        // With no points, the loop never runs and the result is Rect(0, 0, 0, 0).
        android.graphics.Rect rect = new android.graphics.Rect();
        boolean first = true;
        for (LatLng point : points) {
            float[] p = engine.latLngToScreen(point.latitude, point.longitude);
            // Screen coordinates are rounded to the nearest whole pixel.
            int x = Math.round(p[0]);
            int y = Math.round(p[1]);
            if (first) {
                // The first point seeds a zero-size rectangle, and each later point widens it.
                // Points at (10, 20) and (30, 5) give left 10, top 5, right 30 and bottom 20.
                rect.set(x, y, x, y);
                first = false;
            } else {
                rect.union(x, y);
            }
        }
        return rect;
    }
}
