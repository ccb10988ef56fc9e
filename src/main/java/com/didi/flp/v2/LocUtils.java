/*
 * Reads source tags that other code stores in a Location's extras bundle: the integer
 * "didi_gps_source" and the byte "didi_bt_loc_source". EskfManager.toLocation writes source 14.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.Bundle;

public class LocUtils {

    /**
     * Only tags 11 and 12 count as trusted. A null location, missing extras or a missing key
     * (which reads as 0) all give false.
     */
    public static boolean isTrustedSource(Location location) {
        if (location == null) {
            return false;
        }
        if (location.getExtras() != null) {
            int src = location.getExtras().getInt("didi_gps_source", 0);
            if (src == 11 || src == 12) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The location must be non-null. Missing extras or a missing key give 0.
     */
    public static int getGpsSource(Location location) {
        if (location.getExtras() == null) {
            return 0;
        } else {
            return location.getExtras().getInt("didi_gps_source", 0);
        }
    }

    /**
     * Used to get the bt_loc source type
     * @param location bt loction
     * @return source typecode, -1 if it can not be read
     */
    public static int getBtLocSource(Location location) {
        if(location == null) {
            return -1;
        }
        Bundle extras = location.getExtras();
        if(extras == null) {
            return -1;
        } else {
            // The tag is stored as a byte and widened to int, so the default -1 stays -1.
            return extras.getByte("didi_bt_loc_source", (byte)-1);
        }
    }
}
