/*
 * Keeps a map's circles as native engine overlays. addCircle creates an overlay at the circle's
 * center and records its engine id and its options under the circle id. The setters change that
 * overlay's fields in place, and circle_remove drops both records and the overlay. Bounds are
 * computed in Java from the stored center and radius, as a geographic box, a screen rectangle
 * through the engine's projection, or a rectangle in zoom-20 world pixels.
 */
package com.didi.map.alpha.maps.internal;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.map.outer.model.Circle;
import com.didi.map.outer.model.CircleOptions;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts circles into the engine and answers their bounds, by circle id.
 */
public class CircleControl {
    /**
     * Equatorial radius in meters, used to turn a radius in meters into degrees.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    private final NativeMapEngine engine;
    /**
     * Maps a circle id to its engine overlay id; for an id that is not here, every overlay setter
     * does nothing.
     */
    private final Map<String, Long> overlays = new HashMap<>();
    /**
     * Holds the last options given for each circle id; the bound methods read center and radius
     * only from here.
     */
    private final Map<String, CircleOptions> options = new HashMap<>();

    public CircleControl(NativeMapEngine engine) {
        this.engine = engine;
    }

    public Circle addCircle(CircleOptions circleOptions, String circleId) {
        // Null options become default ones, and a missing center places the overlay at latitude 0,
        // longitude 0.
        CircleOptions o = circleOptions == null ? new CircleOptions() : circleOptions;
        LatLng c = o.getCenter();
        long overlayId = engine.addOverlay(c == null ? 0 : c.latitude, c == null ? 0 : c.longitude);
        // The overlay id must be recorded before setOptions runs, because setOptions looks the
        // overlay up by circle id to copy visibility, z-index and clickability onto it.
        overlays.put(circleId, overlayId);
        setOptions(circleId, o);
        return new Circle(o, this, circleId);
    }

    private NativeMapEngine.Overlay overlay(String circleId) {
        Long id = overlays.get(circleId);
        return id == null ? null : engine.getOverlay(id);
    }

    public void setOptions(String circleId, CircleOptions circleOptions) {
        if (circleOptions == null) {
            return;
        }
        options.put(circleId, circleOptions);
        NativeMapEngine.Overlay o = overlay(circleId);
        if (o != null) {
            if (circleOptions.getCenter() != null) {
                o.latitude = circleOptions.getCenter().latitude;
                o.longitude = circleOptions.getCenter().longitude;
            }
            o.visible = circleOptions.isVisible();
            o.zIndex = (int) circleOptions.getZIndex();
            o.clickable = circleOptions.isClickable();
        }
    }

    public void circle_setCenter(String circleId, LatLng center) {
        NativeMapEngine.Overlay o = overlay(circleId);
        if (o != null && center != null) {
            o.latitude = center.latitude;
            o.longitude = center.longitude;
        }
    }

    public void circle_setRadius(String circleId, double radius) {
    }

    public void circle_setFillColor(String circleId, int color) {
    }

    public void circle_setStrokeColor(String circleId, int color) {
    }

    public void circle_setStrokeWidth(String circleId, float width) {
    }

    public void circle_setVisible(String circleId, boolean visible) {
        NativeMapEngine.Overlay o = overlay(circleId);
        if (o != null) {
            o.visible = visible;
        }
    }

    public void circle_setZIndex(String circleId, float zIndex) {
        NativeMapEngine.Overlay o = overlay(circleId);
        if (o != null) {
            o.zIndex = (int) zIndex;
        }
    }

    public void circle_remove(String circleId) {
        // Removing an unknown id only clears any stored options; the engine is called only with an
        // id it handed out.
        Long id = overlays.remove(circleId);
        options.remove(circleId);
        if (id != null) {
            engine.removeOverlay(id);
        }
    }

    /** Coordinate bounds of a circle of radius meters around center. */
    public LatLngBounds getBound(LatLng center, double radius) {
        // Example: a radius of 1000 m is 1000 / 6378137 rad, about 0.00898 degrees of latitude;
        // the longitude span is that divided by cos(latitude), about 0.0104 degrees at 30 degrees.
        double dLat = Math.toDegrees(radius / EARTH_RADIUS);
        double dLng = Math.toDegrees(radius / (EARTH_RADIUS * Math.cos(Math.toRadians(center.latitude))));
        return new LatLngBounds(new LatLng(center.latitude - dLat, center.longitude - dLng),
                new LatLng(center.latitude + dLat, center.longitude + dLng));
    }

    /** Screen rectangle of a circle at the current camera. */
    public Rect getBound(String circleId) {
        CircleOptions o = options.get(circleId);
        if (o == null || o.getCenter() == null) {
            return new Rect();
        }
        LatLngBounds b = getBound(o.getCenter(), o.getRadius());
        float[] sw = engine.latLngToScreen(b.southwest.latitude, b.southwest.longitude);
        float[] ne = engine.latLngToScreen(b.northeast.latitude, b.northeast.longitude);
        // Screen y grows downward, so the north-east corner gives the top edge and the south-west
        // corner gives the bottom edge.
        return new Rect(Math.round(sw[0]), Math.round(ne[1]), Math.round(ne[0]), Math.round(sw[1]));
    }

    /** The circle's rectangle in world pixels at zoom 20, for the given zoom's view. */
    public RectF getPixel20Bound(String circleId, float zoom) {
        CircleOptions o = options.get(circleId);
        if (o == null || o.getCenter() == null) {
            return null;
        }
        LatLngBounds b = getBound(o.getCenter(), o.getRadius());
        double size = NativeMapEngine.TILE_SIZE * Math.pow(2, 20);
        // Longitude maps linearly from -180..180 onto 0..size; latitude goes through Web Mercator,
        // so the north edge gets the smaller y.
        return new RectF((float) ((b.southwest.longitude + 180) / 360 * size), (float) (mercY(b.northeast.latitude) * size),
                (float) ((b.northeast.longitude + 180) / 360 * size), (float) (mercY(b.southwest.latitude) * size));
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        // Gives Mercator y as a fraction of the world height: 0.5 at the equator, moving toward 0
        // in the north and toward 1 in the south.
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
