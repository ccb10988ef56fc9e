/*
 * An engine polyline that keeps its own copy of the points, separate from the options list. After
 * each point change, the overlay anchor is moved to the first point. Width, colours and alpha are
 * written into the held options object. Pattern, opacity, enabled and state are kept only in this
 * object's fields. The screen bound is computed from the current points.
 */
package com.didi.map.outer.model;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.map.core.point.GeoPoint;
import com.didi.map.outer.map.DidiMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline drawn by the engine.
 */
public class Polyline extends OverlayElement implements IMapElement {
    private PolylineOptions options;
    /**
     * This is filled by copying in setPoints, so later edits to the options list do not reach it.
     */
    private final List<LatLng> points = new ArrayList<>();
    private DidiMap.OnPolylineClickListener onPolylineClickListener;
    private int pattern;
    private float opacity = 1f;
    private boolean enabled = true;
    private boolean state;

    public Polyline(String id, NativeMapEngine engine, PolylineOptions options) {
        super(id, engine, options == null || options.getPoints().isEmpty() ? null : options.getPoints().get(0));
        // The super constructor anchors the overlay at the first option point, then
        // setPolylineOptions applies the points, visibility and z-index.
        setPolylineOptions(options);
    }

    public void setPolylineOptions(PolylineOptions options) {
        // Null options fall back to a default PolylineOptions, so options is never null for the
        // width, colour and alpha setters below.
        this.options = options == null ? new PolylineOptions() : options;
        setPoints(this.options.getPoints());
        setVisible(this.options.isVisible());
        setZIndex(this.options.getZIndex());
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void setPoints(List<LatLng> points) {
        // The copy is taken before clearing, so the source is read in full even if it is this same
        // list.
        List<LatLng> copy = points == null ? new ArrayList<LatLng>() : new ArrayList<>(points);
        this.points.clear();
        this.points.addAll(copy);
        // For an empty list, moveAnchor gets null and the overlay keeps its previous anchor.
        moveAnchor(this.points.isEmpty() ? null : this.points.get(0));
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    /** Inserts a point at index; the two extra values are route attributes the engine keeps. */
    public void addPoint(int index, LatLng point, int stopOver, int startForContinuousDriving) {
        if (point == null) {
            return;
        }
        // The index is clamped into 0 to size: with 4 points, index -3 inserts at the front and
        // index 10 appends at the end.
        points.add(Math.max(0, Math.min(index, points.size())), point);
        // The anchor is re-read because an insert at index 0 changes the first point.
        moveAnchor(points.get(0));
    }

    public void updatePoint(int index, LatLng point) {
        // An out-of-range index or a null point is ignored without error, unlike addPoint, which
        // clamps the index.
        if (point != null && index >= 0 && index < points.size()) {
            points.set(index, point);
            moveAnchor(points.get(0));
        }
    }

    public GeoPoint getStartPoint() {
        if (points.isEmpty()) {
            return null;
        }
        LatLng start = points.get(0);
        // Degrees are scaled by 1E6 and rounded to whole micro-degrees. For example, latitude
        // 39.9042 becomes 39904200.
        return new GeoPoint((int) Math.round(start.latitude * 1E6), (int) Math.round(start.longitude * 1E6));
    }

    public void setColors(int[] colors, int[] indexes) {
        // Both arrays go into the options by reference.
        options.colors(colors, indexes);
    }

    public void setWidth(float width) {
        options.width(width);
    }

    public void setLineWidth(float width) {
        options.width(width);
    }

    public void setPattern(int pattern) {
        // These four values are only stored on this object; none of them is passed to the overlay
        // here.
        this.pattern = pattern;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setAlpha(float alpha) {
        options.alpha(alpha);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setOnPolylineClickListener(DidiMap.OnPolylineClickListener listener) {
        this.onPolylineClickListener = listener;
    }

    public DidiMap.OnPolylineClickListener getOnPolylineClickListener() {
        return onPolylineClickListener;
    }

    @Override
    public android.graphics.Rect getBound() {
        return screenBound(points);
    }
}
