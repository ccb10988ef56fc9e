/*
 * Null in gives null out; otherwise each value is written as a fresh JSONArray of doubles.
 */
package com.didi.map.common;

import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.didi.map.outer.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;

/** JSON forms of map values for the debug dump: [longitude, latitude] and [left, top, right, bottom]. */
public final class MapDumpUtil {
    private MapDumpUtil() {
    }

    @Nullable
    public static JSONArray dumpLatLng(@Nullable LatLng latLng) throws JSONException {
        if (latLng == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        // JSONArray.put(double) throws JSONException for NaN or infinite values, which is why both
        // methods declare it.
        array.put(latLng.longitude);
        array.put(latLng.latitude);
        return array;
    }

    @Nullable
    public static JSONArray dumpRect(@Nullable RectF rect) throws JSONException {
        if (rect == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        // The float fields are cast so the double overload stores them as numbers.
        array.put((double) rect.left);
        array.put((double) rect.top);
        array.put((double) rect.right);
        array.put((double) rect.bottom);
        return array;
    }
}
