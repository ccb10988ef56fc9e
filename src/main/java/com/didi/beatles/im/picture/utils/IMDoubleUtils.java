/*
 * Suppresses repeated clicks using one static timestamp shared by every caller in the process.
 */
package com.didi.beatles.im.picture.utils;

public class IMDoubleUtils {
    private static long lastClickTime;
    private static final long TIME = 800;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long intervalTime = time - lastClickTime;
        // A rejected click leaves lastClickTime unchanged, so with clicks at 1000, 1500 and 1900
        // ms only the first counts.
        if (intervalTime < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
