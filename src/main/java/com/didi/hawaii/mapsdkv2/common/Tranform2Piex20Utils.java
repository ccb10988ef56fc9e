package com.didi.hawaii.mapsdkv2.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.map.core.point.DoublePoint;
import com.didi.map.outer.model.LatLng;

/**
 * Conversions between LatLng and the engine's pixel space at scale level 20: Web-Mercator world
 * pixels of 256 x 2^20 on a side, x east and y south. A given result object is filled and returned.
 */
public final class Tranform2Piex20Utils {
    private static final double WORLD = 256.0 * (1 << 20);

    private Tranform2Piex20Utils() {
    }

    @NonNull
    public static DoublePoint latLngToPixel20(@NonNull LatLng latLng, @Nullable DoublePoint out) {
        DoublePoint p = out == null ? new DoublePoint() : out;
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude));
        double s = Math.sin(Math.toRadians(lat));
        p.x = (latLng.longitude + 180.0) / 360.0 * WORLD;
        p.y = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * WORLD;
        return p;
    }

    @NonNull
    public static LatLng pixel20ToLatLng(@NonNull DoublePoint point, @Nullable LatLng out) {
        double lng = point.x / WORLD * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * point.y / WORLD;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        if (out == null) {
            return new LatLng(lat, lng);
        }
        out.latitude = lat;
        out.longitude = lng;
        return out;
    }
}
