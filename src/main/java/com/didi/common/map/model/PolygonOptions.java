/*
 * Builds the description of a polygon: outline points, holes, stroke and fill, a text label, a
 * zoom range and drawing flags. Points and holes live in mutable lists. The add methods append to
 * them and the getters return them directly, so callers and the wrapping Polygon share those
 * lists. The no-argument constructor sets all defaults. The full constructor runs it, then swaps
 * in the caller's lists and values.
 */
package com.didi.common.map.model;

import android.graphics.Color;
import android.graphics.Typeface;

import com.didi.common.map.internal.IMapElementOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolygonOptions extends IMapElementOptions {

    public float                       strokeWidth;
    public int                         strokeColor;
    public int                         fillColor;
    public List<LatLng>                points;
    public List<List<LatLng>>          holes;
    /**
     * This field is separate from the inherited element clickability that Polygon.isClickable
     * reads. setClickable and the full constructor write only this field.
     */
    public boolean                     clickable;
    public String label;
    public int labelColor;
    public Typeface labelTypeface;
    public boolean                     geodesic;
    public boolean                     dashed;
    public boolean                     filled;
    public boolean                     closed;
    public boolean smooth;
    public int maxZoom;
    public int minZoom;

    public PolygonOptions() {
        super();
        strokeWidth = -1.0f;
        // In Android's ARGB colour ints, 0xffffffff is opaque white; it is the default for both
        // stroke and fill.
        strokeColor = 0xffffffff;
        fillColor = 0xffffffff;
        clickable = false;
        geodesic = false;
        label = null;
        labelColor = Color.BLACK;
        labelTypeface = Typeface.DEFAULT;
        // The default zoom range runs from 1 up to Integer.MAX_VALUE.
        maxZoom = Integer.MAX_VALUE;
        minZoom = 1;
        dashed = false;
        smooth = false;
        filled = false;
        closed = false;
        points = new ArrayList<LatLng>();
        // A raw ArrayList, so the element type of holes is not checked here.
        holes = new ArrayList();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public boolean isDashed() {
        return dashed;
    }

    public boolean isFilled() {
        return filled;
    }

    public boolean isClosed() {
        return closed;
    }

    public PolygonOptions setGeodesic(boolean isGeodesic) {
        this.geodesic = isGeodesic;
        return this;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public PolygonOptions setMinZoom(int minZoom) {
        this.minZoom = minZoom;
        return this;
    }

    public PolygonOptions setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
        return this;
    }

    /**
     * Copies the given points into a new list, skipping nulls, and appends that list as one hole.
     * An empty or all-null input still adds an empty hole, and a null iterable throws
     * NullPointerException.
     */
    public PolygonOptions addHole(Iterable<LatLng> holes) {
        List<LatLng> hole = new ArrayList<LatLng>();
        for (LatLng p : holes) {
            if (p != null) {
                hole.add(p);
            }
        }
        this.holes.add(hole);
        return this;
    }

    /**
     * Unlike addPoint and addAllPoints, this accepts a null iterable and null elements, dropping
     * both.
     */
    public PolygonOptions addNonNullPoints(Iterable<LatLng> points) {
        if (points == null) {
            return this;
        }
        for (LatLng point : points) {
            if (point != null) {
                this.points.add(point);
            }
        }
        return this;
    }

    public List<List<LatLng>> getHoles() {
        return holes;
    }

    /**
     * Writes the same field as setFilled, but returns this for chaining.
     */
    public PolygonOptions setFillingEnabled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public PolygonOptions setLabelTypeface(Typeface face) {
        this.labelTypeface = face;
        return this;
    }

    public PolygonOptions setLabel(String label) {
        this.label = label;
        return this;
    }

    public PolygonOptions setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public PolygonOptions setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public PolygonOptions setStrokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public PolygonOptions setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public PolygonOptions setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public Typeface getLabelTypeface() {
        return labelTypeface;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    /**
     * Appends without a null check, so null points can enter the list this way.
     */
    public PolygonOptions addPoint(LatLng point) {
        this.points.add(point);
        return this;
    }

    /**
     * ArrayList.addAll throws NullPointerException when given a null list.
     */
    public PolygonOptions addAllPoints(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }

    /**
     * Arrays.asList wraps the varargs array and addAll copies its elements, so later changes to
     * that array do not affect points.
     */
    public PolygonOptions addPoints(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    /**
     * Writes the same field as setSmooth, but returns this for chaining.
     */
    public PolygonOptions setSmoothing(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    /**
     * The lists are stored by reference, not copied. Later add calls change the caller's lists,
     * and on a fixed-size list such as one from Arrays.asList those adds throw
     * UnsupportedOperationException. A null points list makes addPoint throw NullPointerException.
     */
    public PolygonOptions(List<LatLng> points, List holes, float strokeWidth, int strokeColor, int fillColor, int zIndex, boolean visible, boolean clickable, boolean selfCallbackPreferred) {
        this();
        this.points = points;
        this.holes = holes;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.clickable = clickable;
        // zIndex, visibility and the callback preference go through inherited setters, not fields
        // of this class.
        setZIndex(zIndex);
        setElementVisible(visible);
        setSelfCallbackPreferred(selfCallbackPreferred);
    }
}
