/*
 * A map circle handle that pairs a CircleOptions snapshot with a CircleControl and an id string.
 * Reads come from the options, and geometry queries (bounds, pixel bounds) go to the control.
 * Setters push the new value to the control under circleId first and then copy it into the
 * options, so later getters report what was sent. Two Circle objects are equal when their circleId
 * strings match.
 */
package com.didi.map.outer.model;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.map.alpha.maps.internal.CircleControl;
import com.didi.map.common.utils.TransformUtil;

public final class Circle implements IMapElement {
    public String circleId;
    public CircleControl control;
    public CircleOptions options;

    public Circle(CircleOptions options, CircleControl control, String circleId) {
        this.circleId = circleId;
        this.options = options;
        this.control = control;
    }

    public boolean contains(LatLng point) {
        // A point whose distance from TransformUtil.distanceBetween equals the radius counts as inside, because the
        // comparison is <=.
        return TransformUtil.distanceBetween(this.getCenter().latitude, this.getCenter().longitude, point.latitude, point.longitude) <= this.getRadius();
    }

    /**
     * Builds a fresh LatLng from the stored center, so changing the returned object does not move
     * the circle.
     */
    public LatLng getCenter() {
        return new LatLng(this.options.getCenter().latitude, this.options.getCenter().longitude);
    }

    public int getFillColor() {
        return this.options.getFillColor();
    }

    /**
     * Returns null when no options are held; otherwise the control turns the current center and
     * radius into a LatLngBounds.
     */
    public LatLngBounds getBounds() {
        return this.options != null ? this.control.getBound(new LatLng(this.options.getCenter().latitude, this.options.getCenter().longitude), this.options.getRadius()) : null;
    }

    public double getRadius() {
        return this.options.getRadius();
    }

    /**
     * Equality rests only on circleId, so two handles with different options but the same id are
     * equal.
     */
    public boolean equals(Object other) {
        if (!(other instanceof Circle)) {
            return false;
        } else {
            Circle circle = (Circle) other;
            return this.circleId.equals(circle.circleId);
        }
    }

    public int getStrokeColor() {
        return this.options.getStrokeColor();
    }

    public float getStrokeWidth() {
        return this.options.getStrokeWidth();
    }

    /**
     * Without a control this yields an empty Rect instead of querying by id.
     */
    public Rect getBound() {
        return this.control == null ? new Rect() : this.control.getBound(this.circleId);
    }

    /**
     * Returns null when there is no control; otherwise the control computes the bound for this id
     * at the given zoom.
     */
    public RectF getPixel20Bound(float zoom, float x, float y) {
        return this.control == null ? null : this.control.getPixel20Bound(this.circleId, zoom);
    }

    public float getZIndex() {
        return this.options.getZIndex();
    }

    public boolean isVisible() {
        return this.options.isVisible();
    }

    public void remove() {
        if (this.control == null) {
            return;
        }

        this.control.circle_remove(this.circleId);
    }

    /**
     * With no control nothing changes, not even the stored options, so getCenter keeps the old
     * value.
     */
    public void setCenter(LatLng center) {
        if (this.control == null) {
            return;
        }

        this.control.circle_setCenter(this.circleId, center);
        this.options.setCenter(center);
    }

    public void setFillColor(int fillColor) {
        this.control.circle_setFillColor(this.circleId, fillColor);
        this.options.setFillColor(fillColor);
    }

    /**
     * The whole options object is replaced, so every getter afterwards reads from the new
     * instance.
     */
    public void setOptions(CircleOptions options) {
        this.control.setOptions(this.circleId, options);
        this.options = options;
    }

    /**
     * A negative radius is dropped silently, for example -5 leaves both the control and the
     * options unchanged.
     */
    public void setRadius(double radius) {
        if (radius < 0) {
            return;
        }

        if (this.control == null) {
            return;
        }

        this.control.circle_setRadius(this.circleId, radius);
        this.options.setRadius(radius);
    }

    public void setStrokeColor(int strokeColor) {
        this.control.circle_setStrokeColor(this.circleId, strokeColor);
        this.options.setStrokeColor(strokeColor);
    }

    /**
     * Negative widths are ignored, while zero is passed through.
     */
    public void setStrokeWidth(float strokeWidth) {
        if (strokeWidth < 0.0F) {
            return;
        }

        this.control.circle_setStrokeWidth(this.circleId, strokeWidth);
        this.options.setStrokeWidth(strokeWidth);
    }

    public void setVisible(boolean visible) {
        this.control.circle_setVisible(this.circleId, visible);
        this.options.setVisible(visible);
    }

    public void setZIndex(float zIndex) {
        this.control.circle_setZIndex(this.circleId, zIndex);
        this.options.setZIndex(zIndex);
    }

    /**
     * A constant hash agrees with equals, since circles with equal ids always share it.
     */
    public int hashCode() {
        return 0;
    }
}
