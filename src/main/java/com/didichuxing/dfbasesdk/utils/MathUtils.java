/*
 * Limits an int to a range, e.g. clamp(15, 0, 10) gives 10.
 */
package com.didichuxing.dfbasesdk.utils;

public class MathUtils {

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
