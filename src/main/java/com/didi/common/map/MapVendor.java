package com.didi.common.map;

/**
 * The map engines a MapView can be backed by.
 */
public enum MapVendor {
    DIDI,
    TENCENT,
    GOOGLE,
    EMPTY_MAP,
    AMAP
}
