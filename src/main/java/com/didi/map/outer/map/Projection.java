/*
 * Converts between screen pixels and latitude/longitude by asking the held engine, so results
 * follow whatever camera the engine has at call time. The visible region is built from four corner
 * conversions.
 */
package com.didi.map.outer.map;

import android.graphics.Point;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.VisibleRegion;

/**
 * Converts between screen pixels and coordinates with the engine's current camera.
 */
public class Projection {
    private final NativeMapEngine engine;

    public Projection(NativeMapEngine engine) {
        this.engine = engine;
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        // The engine returns latitude at index 0 and longitude at index 1.
        double[] ll = engine.screenToLatLng(point.x, point.y);
        return new LatLng(ll[0], ll[1]);
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        float[] p = engine.latLngToScreen(latLng.latitude, latLng.longitude);
        // Engine pixels are floats and are rounded to the nearest int, e.g. 10.5 becomes 11 and
        // 10.4 becomes 10.
        return new Point(Math.round(p[0]), Math.round(p[1]));
    }

    public VisibleRegion getVisibleRegion() {
        int w = engine.getViewWidth();
        int h = engine.getViewHeight();
        // Near corners sit on the bottom edge (y = h), far corners on the top (y = 0). The bounds
        // enclose all four, covering a rotated or tilted view.
        LatLng nearLeft = fromScreenLocation(new Point(0, h));
        LatLng nearRight = fromScreenLocation(new Point(w, h));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(w, 0));
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight)
                .include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    public double metersPerPixel(double latitude) {
        return engine.metersPerPixel(latitude);
    }
}
