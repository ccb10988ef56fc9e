/*
 * Collects polygon settings through chained setters that each return this; no value is checked.
 * The defaults are stroke width 1, colours 0, z-index 0, visible, not clickable, alpha 1 and not
 * plain.
 */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of an engine polygon.
 */
public class PolygonOptions {
    /**
     * Final, and getPoints returns it as it is, so callers who change that list change the
     * options.
     */
    private final List<LatLng> points = new ArrayList<>();
    private float strokeWidth = 1f;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable;
    private float alpha = 1f;

    /** Opacity of the polygon, 0 to 1. */
    public PolygonOptions alpha(float alpha) {
        // Stored without clamping, so a value outside 0 to 1 is kept as given.
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public PolygonOptions addAll(List<LatLng> points) {
        if (points != null) {
            // Appends to the points already added, and a null list is ignored. Two calls with
            // three points each leave six.
            this.points.addAll(points);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolygonOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public PolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public PolygonOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    /**
     * Starts false, so a polygon is not plain unless this is set.
     */
    private boolean plainPolygon;

    /** Drawn as a plain polygon (no separate border line). */
    public PolygonOptions plainPolygon(boolean plain) {
        this.plainPolygon = plain;
        return this;
    }

    public boolean isPlainPolygon() {
        return plainPolygon;
    }
}
