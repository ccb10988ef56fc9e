/*
 * Gives a Polygon model its path to the map. Each method forwards its arguments unchanged to the
 * IPolygonDelegate passed at construction and returns that delegate's result. Polygons are told
 * apart only by the string id each call carries. This object holds no state besides the delegate,
 * so removal and every change depend on the delegate knowing the id.
 */
package com.didi.map.alpha.maps.internal;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.PolygonOptions;

import java.util.List;

/**
 * What a Polygon model calls to change its polygon: passes each call to the map's delegate.
 */
public class PolygonControl {
    /**
     * Set once at construction; no method checks it for null, so a null delegate fails on the
     * first call.
     */
    private final IPolygonDelegate delegate;

    public PolygonControl(IPolygonDelegate delegate) {
        this.delegate = delegate;
    }

    public void polygon_remove(String id) {
        delegate.polygon_remove(id);
    }

    public void polygon_setFillColor(String id, int color) {
        delegate.polygon_setFillColor(id, color);
    }

    public void polygon_setGeodesic(String id, boolean geodesic) {
        delegate.polygon_setGeodesic(id, geodesic);
    }

    public void polygon_setPoints(String id, List<LatLng> points) {
        delegate.polygon_setPoints(id, points);
    }

    public void polygon_setStrokeColor(String id, int color) {
        delegate.polygon_setStrokeColor(id, color);
    }

    public void polygon_setStrokeWidth(String id, float width) {
        delegate.polygon_setStrokeWidth(id, width);
    }

    public void polygon_setVisible(String id, boolean visible) {
        delegate.polygon_setVisible(id, visible);
    }

    public void polygon_setZIndex(String id, float zIndex) {
        delegate.polygon_setZIndex(id, zIndex);
    }

    public void setBellowRoute(String id, boolean bellowRoute) {
        delegate.setBellowRoute(id, bellowRoute);
    }

    public void setOptions(String id, PolygonOptions options) {
        delegate.setOptions(id, options);
    }

    public Rect getBound(String id) {
        return delegate.getBound(id);
    }

    public RectF getPixel20Bound(String id, float zoomLevel) {
        return delegate.getPixel20Bound(id, zoomLevel);
    }
}
