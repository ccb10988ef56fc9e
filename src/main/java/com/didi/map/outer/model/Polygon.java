package com.didi.map.outer.model;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.map.alpha.maps.internal.PolygonControl;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon drawn by the engine.
 */
public class Polygon extends OverlayElement implements IMapElement {
    private PolygonOptions options;
    private final List<LatLng> points = new ArrayList<>();

    /** The control that draws it when the polygon comes from a GL delegate; null otherwise. */
    public PolygonControl control;

    /** A polygon drawn by a GL delegate through control; its own state is kept as for an engine polygon. */
    public Polygon(PolygonOptions options, PolygonControl control, String id) {
        this(id, new NativeMapEngine(), options);
        this.control = control;
    }

    public Polygon(String id, NativeMapEngine engine, PolygonOptions options) {
        super(id, engine, options == null || options.getPoints().isEmpty() ? null : options.getPoints().get(0));
        setOptions(options);
    }

    public void setOptions(PolygonOptions options) {
        this.options = options == null ? new PolygonOptions() : options;
        setPoints(this.options.getPoints());
        setVisible(this.options.isVisible());
        setZIndex(this.options.getZIndex());
    }

    public PolygonOptions getOptions() {
        return options;
    }

    public void setPoints(List<LatLng> points) {
        List<LatLng> copy = points == null ? new ArrayList<LatLng>() : new ArrayList<>(points);
        this.points.clear();
        this.points.addAll(copy);
        moveAnchor(this.points.isEmpty() ? null : this.points.get(0));
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setFillColor(int fillColor) {
        options.fillColor(fillColor);
    }

    public void setStrokeColor(int strokeColor) {
        options.strokeColor(strokeColor);
    }

    public void setStrokeWidth(float strokeWidth) {
        options.strokeWidth(strokeWidth);
    }

    @Override
    public android.graphics.Rect getBound() {
        return screenBound(points);
    }
}
