package com.didi.hawaii.mapsdkv2.common;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.map.outer.model.LatLng;

/** Map math: scale and scale level, colors with alpha, angles, offsets and bounds. */
public final class MathsUtils {
    private static final double EARTH_RADIUS = 6378137.0;

    private MathsUtils() {
    }

    /** The scale at a scale level: 1 at level 20, halved per level below. */
    public static double getScaleByLevel(float level) {
        return Math.pow(2, level - 20);
    }

    public static float getLevelByScale(float scale) {
        return (float) (20 + Math.log(scale) / Math.log(2));
    }

    /** The color with its alpha multiplied by alpha (0 to 1). */
    public static int applyAlpha(float alpha, int color) {
        int a = Math.round(((color >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, alpha)));
        return (a << 24) | (color & 0x00FFFFFF);
    }

    /** Degrees to radians. */
    public static double convertAngle(float degrees) {
        return Math.toRadians(degrees);
    }

    /** The point (longitude, latitude) that lies meters east and north of the given one. */
    @NonNull
    public static double[] getOffsetPoint(double longitude, double latitude, double meters) {
        double dLat = Math.toDegrees(meters / EARTH_RADIUS);
        double dLng = Math.toDegrees(meters / (EARTH_RADIUS * Math.cos(Math.toRadians(latitude))));
        return new double[]{longitude + dLng, latitude + dLat};
    }

    /** Bounds of points[from, to) in millionths of a degree (left/right longitude, top north); null if none. */
    @Nullable
    public static Rect calculateBound(@Nullable LatLng[] points, int from, int to) {
        if (points == null || from >= to) {
            return null;
        }
        double minLat = Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (int i = from; i < to && i < points.length; i++) {
            LatLng p = points[i];
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        Rect rect = new Rect();
        rect.left = (int) (minLng * 1000000.0d);
        rect.right = (int) (maxLng * 1000000.0d);
        rect.top = (int) (maxLat * 1000000.0d);
        rect.bottom = (int) (minLat * 1000000.0d);
        return rect;
    }
}
