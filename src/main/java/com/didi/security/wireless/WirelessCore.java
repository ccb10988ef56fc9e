/*
 * Declares a final class that has no members, so it holds no state.
 */
package com.didi.security.wireless;

public final class WirelessCore {
}
