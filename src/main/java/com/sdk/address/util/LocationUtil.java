/*
 * Supplies coordinates for the address pages. It offers a fixed fallback point, the location
 * service's last known fix converted to a map LatLng, and tests for the (0, 0) coordinate.
 */
package com.sdk.address.util;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

public class LocationUtil {
    public static LatLng getDefaultLocation() {
        // Returns a new instance of the same fixed coordinate on every call.
        return new LatLng(40.067439D, 116.274998D);
    }

    /**
     * Returns null when the context is null or the location service has no fix yet.
     */
    public static LatLng getLastKnownLatLng(Context context) {
        if (context == null) {
            return null;
        } else {
            DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
            LatLng latLng = null;
            if (location != null) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }

            return latLng;
        }
    }

    /**
     * Returns null when context is null or no location is available. With useLast false, the
     * result of getLastKnownLocation() replaces the first lookup.
     */
    public static LatLng getLocationLatLng(boolean useLast, Context context) {
        if (context == null) {
            return null;
        } else {
            DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (!useLast) {
                location = DIDILocationManager.getInstance(context).getLastKnownLocation();
            }

            return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
        }
    }

    /**
     * The Double arguments are unboxed for the comparison, so a null argument throws
     * NullPointerException. Since -0.0 == 0.0, negative zero also counts as zero.
     */
    public static boolean isZeroLatLng(Double latitude, Double longitude) {
        return latitude == 0.0D && longitude == 0.0D;
    }

    /**
     * The exact negation of isZeroLatLng, so (0, 5) counts as non-zero.
     */
    public static boolean isNonZeroLatLng(Double latitude, Double longitude) {
        return !isZeroLatLng(latitude, longitude);
    }
}
