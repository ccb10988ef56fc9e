package com.didi.map.alpha.maps.internal;

/**
 * The map's control side, which the overlay delegates are handed.
 */
public interface IMapControlDelegate {
}
