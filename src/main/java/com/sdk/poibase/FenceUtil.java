package com.sdk.poibase;

/**
 * Which coordinate system a point's area uses: inside mainland China's box map points are GCJ-02,
 * outside it WGS84.
 */
public class FenceUtil {
    private static final double MIN_LNG = 73.33, MAX_LNG = 135.05, MIN_LAT = 3.51, MAX_LAT = 53.33;

    /** True inside mainland China's bounding box (bounds included). */
    public static boolean isInFence(double lng, double lat) {
        return lng >= MIN_LNG && lng <= MAX_LNG && lat >= MIN_LAT && lat <= MAX_LAT;
    }

    /** True where WGS84 applies (outside the box). (0, 0) counts as unknown and is not WGS84. */
    public static boolean isWgs84Area(double lng, double lat) {
        if (lng == 0 && lat == 0) {
            return false;
        }
        return !isInFence(lng, lat);
    }

    /** Whether the user's current address lies in a WGS84 area. */
    public static boolean isWgs84Area(AddressParam addressParam) {
        return addressParam != null && addressParam.currentAddress != null
                && isWgs84Area(addressParam.currentAddress.lng, addressParam.currentAddress.lat);
    }
}
