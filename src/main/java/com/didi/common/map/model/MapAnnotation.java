package com.didi.common.map.model;

/**
 * A base map label (POI) the user tapped.
 */
public class MapAnnotation {
    public String name;
    public LatLng position;
    public String poiId;

    public MapAnnotation(String name, LatLng position, String poiId) {
        this.name = name;
        this.position = position;
        this.poiId = poiId;
    }
}
