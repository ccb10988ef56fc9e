package com.didi.map.outer.model;

/**
 * How the map's my-location layer is drawn.
 */
public class MyLocationOption {
}
