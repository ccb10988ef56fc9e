/*
 * Declares an empty final class with no members.
 */
package com.didi.express.ps_foundation.utils;

public final class UtilsMarker {
}
