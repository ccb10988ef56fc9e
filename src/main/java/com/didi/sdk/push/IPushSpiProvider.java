/*
 * Marker interface with no members, used as a provider type.
 */
package com.didi.sdk.push;

public interface IPushSpiProvider {
}
