/*
 * Reports whether a click comes within minIntervalMillis of the last accepted click, using one
 * static timestamp shared by every caller.
 */
package com.didi.express.ps_foundation.utils;

@SuppressWarnings("unused")
public class Utils {
    public static long lastClickTime;
    public static long minIntervalMillis = 400;

    /**
     * 默认阈值400ms
     */
    public static boolean isRapidClick() {
        boolean include = false;
        long curClickTime = System.currentTimeMillis();
        long timegap = curClickTime - lastClickTime;
        // Rapid clicks leave lastClickTime unchanged. Example: accepted at 1000, then 1300 is
        // rapid, and 1450 is accepted.
        if (0 < timegap && timegap < minIntervalMillis) {
            include = true;
        } else {
            lastClickTime = curClickTime;
        }
        return include;
    }

}
