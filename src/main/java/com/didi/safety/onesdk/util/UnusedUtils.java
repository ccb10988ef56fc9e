/*
 * Declares an empty final class with no fields or methods.
 */
package com.didi.safety.onesdk.util;

public final class UnusedUtils {

}
