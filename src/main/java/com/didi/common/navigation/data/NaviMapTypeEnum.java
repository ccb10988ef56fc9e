package com.didi.common.navigation.data;

/**
 * Map view type of navigation.
 */
public enum NaviMapTypeEnum {
    NAVIGATION_2D,
    NAVIGATION_3D,
    FULLBROWSER_2D,
    FULLBROWSER_PASSPOINT_2D
}
