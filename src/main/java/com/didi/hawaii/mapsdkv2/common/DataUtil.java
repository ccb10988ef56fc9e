package com.didi.hawaii.mapsdkv2.common;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

import java.util.List;

/** Conversions of overlay data between the public and the GL side. */
public final class DataUtil {
    private DataUtil() {
    }

    /** The points as an array (empty for none). */
    @NonNull
    public static LatLng[] toGeoPoints(@Nullable List<LatLng> points) {
        return points == null ? new LatLng[0] : points.toArray(new LatLng[0]);
    }

    /** The bounds in millionths of a degree, as MathsUtils.calculateBound gives them. */
    @NonNull
    public static Rect toRect(@NonNull LatLngBounds bounds) {
        Rect rect = new Rect();
        rect.left = (int) (bounds.southwest.longitude * 1000000.0d);
        rect.bottom = (int) (bounds.southwest.latitude * 1000000.0d);
        rect.right = (int) (bounds.northeast.longitude * 1000000.0d);
        rect.top = (int) (bounds.northeast.latitude * 1000000.0d);
        return rect;
    }
}
