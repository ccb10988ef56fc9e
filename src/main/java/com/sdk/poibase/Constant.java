/*
 * Process-wide constants and a few mutable static values for the POI library: API version strings,
 * the default caller id, product SID numbers, area type codes and string keys. The enabled flag
 * and counter are plain static fields with no synchronization.
 */
package com.sdk.poibase;

public class Constant {
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Returns twice the static counter, for example 3 → 6. Because the arithmetic is int, a
     * counter above Integer.MAX_VALUE / 2 wraps to a negative number.
     */
    public static int getDoubledCounter() {
        return counter * 2;
    }

    public static final String defaultCallerId = "map_default";

    /**
     * CommonParam.getCommonParams and PickupAdditionParam.getLocationParams send this value as
     * api_version.
     */
    public static final String apiVersion = "1.0.3";
    public static final String newApiVersion = "1.0.4";

    /**
     * Holds only compile-time constants, so callers read them as Constant.SidConverter.SID_666
     * without an instance. getCommonParams compares productid against SID_666.
     */
    public class SidConverter {
        public static final int SID_310 = 310;
        public static final int SID_362 = 362;
        public static final int SID_666 = 666;

    }

    public static class RightAreaType {
        public static final int AREA_TYPE_0 = 0;
        public static final int AREA_TYPE_1 = 1;
        public static final int AREA_TYPE_2 = 2;
        public static final int AREA_TYPE_3 = 3;
    }

    public static final boolean debug = false;


    public static final String KEY_CONTEXT = "context";
    public static final String KEY_SHARE_POI = "share_poi";
    public static final String KEY_POI_LIST = "poi_list";
    public static final String KEY_INDEX = "index";
    public static final String KEY_ENABLE_RIDE_HAILING = "enable_ride_hailing";
    public static final String KEY_FROM_TYPE = "from_type";
    public static final String KEY_FRAG_NAME = "frag_name";

    public static int counter;
}
