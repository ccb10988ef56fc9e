/*
 * Reports address-lookup failures as analytics events: recFail, regoListFail and sugFail each
 * build a map of location strings, a fixed error code and the message, then send it through
 * Omega.trackEvent under their own event name.
 */
package com.didi.sdk.address.util;

import com.didi.sdk.address.address.entity.Address;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;

public class TraceUtil {

    /**
     * Every event carries this value as errorcode, so events differ only by name, locations and
     * message.
     */
    public static final int ADDRESS_DEFAULT_ERROR_CODE = -1;

    /**
     * Formats a location as, e.g., "lat/lng:(39.9, 116.4)". A null address yields an empty string,
     * so the map value is never null.
     */
    private static String getLocationString(Address address) {
        if (address == null) {
            return "";
        }

        return "lat/lng:(" + address.latitude + ", " + address.longitude + ")";
    }

    public static void recFail(Address userLoc, String exceptionName, String errorMessage) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("user_loc", getLocationString(userLoc));

        map.put("errorcode", ADDRESS_DEFAULT_ERROR_CODE);
        map.put("errormessage", errorMessage);

        Omega.trackEvent("com_map_rec_fail", "", map);
    }

    public static void regoListFail(Address userLoc, Address pinLoc, String exceptionName, String errorMessage) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("user_loc", getLocationString(userLoc));
        map.put("pin_loc", getLocationString(pinLoc));

        map.put("errorcode", ADDRESS_DEFAULT_ERROR_CODE);
        map.put("errormessage", errorMessage);

        Omega.trackEvent("com_map_regolist_fail", "", map);
    }

    public static void sugFail(Address userLoc, String exceptionName, String errorMessage) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("user_loc", getLocationString(userLoc));

        map.put("errorcode", ADDRESS_DEFAULT_ERROR_CODE);
        map.put("errormessage", errorMessage);

        Omega.trackEvent("com_map_sug_fail", "", map);
    }
}
