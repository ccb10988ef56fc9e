package com.garmetro.finance.dcep.util;

public final class DcepUtils {
    /** Height of the screen in pixels, set by the pay page once it knows it (0 until then). */
    public static int screenHeight;

    private DcepUtils() {
    }
}
