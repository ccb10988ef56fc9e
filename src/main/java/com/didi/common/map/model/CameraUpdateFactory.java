/*
 * Builds CameraUpdate values for moving or animating the map camera, with one static factory per
 * kind of move. Each factory tags a new update with one CameraUpdate.Type and fills only the
 * fields that kind carries; every other field keeps whatever CameraUpdate starts with. The
 * point-list and map-element variants first reduce their input to a LatLngBounds. They then hand
 * it to the bounds-rect factory, so all three fit-to-area paths end in a NEW_LAT_LNG_BOUNDS_RECT
 * update.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the CameraUpdates Map.moveCamera and Map.animateCamera take.
 */
public final class CameraUpdateFactory {
    /**
     * The private constructor blocks instances, so the class is used only through its static
     * factories.
     */
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        CameraUpdate update = new CameraUpdate(CameraUpdate.Type.NEW_LAT_LNG);
        update.latLng = latLng;
        return update;
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        CameraUpdate update = new CameraUpdate(CameraUpdate.Type.NEW_LAT_LNG_ZOOM);
        update.latLng = latLng;
        update.zoom = zoom;
        return update;
    }

    public static CameraUpdate zoomTo(double zoom) {
        CameraUpdate update = new CameraUpdate(CameraUpdate.Type.ZOOM_TO);
        update.zoom = zoom;
        return update;
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(CameraUpdate.Type.ZOOM_IN);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(CameraUpdate.Type.ZOOM_OUT);
    }

    /**
     * The amount is stored as given, with no sign or range check, so the CameraUpdate reader
     * decides what a negative or zero amount means.
     */
    public static CameraUpdate zoomBy(float amount) {
        CameraUpdate update = new CameraUpdate(CameraUpdate.Type.ZOOM_BY);
        update.amount = amount;
        return update;
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        CameraUpdate update = new CameraUpdate(CameraUpdate.Type.SCROLL_BY);
        update.xPixel = xPixel;
        update.yPixel = yPixel;
        return update;
    }

    /**
     * Bearing and tilt are always set together, so a caller who wants to change only one must pass
     * the current value of the other.
     */
    public static CameraUpdate rotateTo(float bearing, float tilt) {
        CameraUpdate update = new CameraUpdate(CameraUpdate.Type.ROTATE_TO);
        update.bearing = bearing;
        update.tilt = tilt;
        return update;
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        CameraUpdate update = new CameraUpdate(CameraUpdate.Type.NEW_CAMERA_POSITION);
        update.cameraPosition = cameraPosition;
        return update;
    }

    /**
     * One padding value is kept in the single padding field; the four per-side fields stay unset
     * for this type.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        CameraUpdate update = new CameraUpdate(CameraUpdate.Type.NEW_LAT_LNG_BOUNDS);
        update.bounds = bounds;
        update.padding = padding;
        return update;
    }

    /**
     * The parameters come in left, right, top, bottom order, unlike Padding's left, top, right,
     * bottom, so values copied from a Padding must be reordered.
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        CameraUpdate update = new CameraUpdate(CameraUpdate.Type.NEW_LAT_LNG_BOUNDS_RECT);
        update.bounds = bounds;
        update.paddingLeft = left;
        update.paddingRight = right;
        update.paddingTop = top;
        update.paddingBottom = bottom;
        return update;
    }

    /** Fits the camera to the points, inside the given padding. */
    public static CameraUpdate newLatLngBoundsRect(List<LatLng> points, int left, int right, int top, int bottom) {
        // The builder is grown to take in each point in turn; an empty list reaches build() with
        // nothing included.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return newLatLngBoundsRect(builder.build(), left, right, top, bottom);
    }

    /** Fits the camera to the points of the map elements, inside the given padding. */
    public static CameraUpdate newElementsBoundsRect(List<IMapElement> elements,
                                                     int left, int right, int top, int bottom) {
        // Points from all elements are merged into one list in element order, so the bounds cover
        // every element at once.
        List<LatLng> points = new ArrayList<>();
        for (IMapElement element : elements) {
            List<LatLng> elementPoints = element.getPoints();
            // A null point list is skipped because ArrayList.addAll(null) would throw a
            // NullPointerException. For example, a Circle without a center gives an empty list and
            // adds nothing.
            if (elementPoints != null) {
                points.addAll(elementPoints);
            }
        }
        return newLatLngBoundsRect(points, left, right, top, bottom);
    }
}
