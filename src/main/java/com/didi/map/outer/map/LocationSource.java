package com.didi.map.outer.map;

/**
 * A source of the device location that the map's my-location layer follows.
 */
public interface LocationSource {
}
