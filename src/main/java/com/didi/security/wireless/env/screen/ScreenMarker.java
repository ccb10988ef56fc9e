/*
 * Declares an empty final class with no members.
 */
package com.didi.security.wireless.env.screen;

public final class ScreenMarker {
}
