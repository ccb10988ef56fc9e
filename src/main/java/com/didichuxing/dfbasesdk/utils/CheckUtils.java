/*
 * Throws IllegalStateException with the given message when the condition is false.
 */
package com.didichuxing.dfbasesdk.utils;

/**
 * Precondition checks.
 */
public class CheckUtils {

    public static void checkState(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
