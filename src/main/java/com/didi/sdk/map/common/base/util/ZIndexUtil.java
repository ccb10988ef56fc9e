package com.didi.sdk.map.common.base.util;

/** Z order of the pin-select map elements: a higher level draws above a lower one. */
public class ZIndexUtil {
    private static final int BASE = 100;

    public static int getZIndex(int level) {
        return BASE + level;
    }
}
