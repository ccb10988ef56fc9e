/*
 * Declares what a map offers for circles. addCircle creates a circle together with the
 * CircleControl it calls back through. The calls that take a string id change or measure one
 * circle: removal, center, style, visibility, z-index, options and bounds. clearCircles acts on
 * all circles, and getBounds takes a center and a radius instead of an id.
 */
package com.didi.map.alpha.maps.internal;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.map.outer.model.Circle;
import com.didi.map.outer.model.CircleOptions;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

/**
 * The map side of circles: adds them and changes them by circle id.
 */
public interface ICircleDelegate {
    Circle addCircle(CircleOptions circleOptions, CircleControl control);

    void circle_remove(String id);

    void circle_setCenter(String id, LatLng latLng);

    void circle_setFillColor(String id, int color);

    void circle_setRadius(String id, double radius);

    void circle_setStrokeColor(String id, int color);

    void circle_setStrokeWidth(String id, float width);

    void circle_setVisible(String id, boolean visible);

    void circle_setZIndex(String id, float zIndex);

    void clearCircles();

    void setOptions(String id, CircleOptions circleOptions);

    Rect getBound(String id);

    RectF getPixel20Bound(String id, float f);

    LatLngBounds getBounds(LatLng latLng, double radius);
}
