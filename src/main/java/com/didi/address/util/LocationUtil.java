/*
 * Reads the last known location from DIDILocationManager and converts it to a map LatLng.
 */
package com.didi.address.util;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

public class LocationUtil {

    public static LatLng getLastKnownLatLng(Context context) {
        LatLng latlng = null;
        // Null comes back when context is null or the manager has no last known location.
        if (context != null) {
            DIDILocation mLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (mLocation != null) {
                latlng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            }
        }
        return latlng;
    }
}
