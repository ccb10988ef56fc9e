/*
 * Holds fixed identity strings: a display name, user-agent text, version and build numbers, and
 * three short lib names, all compile-time constants copied into callers.
 */
package com.didi.map.constant;

public final class StringConstant {
    public static final String META_NAME = "Map";
    public static final String ANDROID_MAP = "android map-";
    public static final String MAP_VERSION = "0.1.9";
    public static final String USER_AGENT = "Map Mobile";
    public static final String BUILD_VERSION = "10497";

    public static final String LIB_MAP = "map";
    public static final String LIB_MAPV2 = "mapv2";
    public static final String LIB_NAV = "hawiinav";
}
