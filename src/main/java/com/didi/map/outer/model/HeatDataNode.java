package com.didi.map.outer.model;

/**
 * One weighted point of engine heat map data.
 */
public class HeatDataNode {
    public LatLng latLng;
    public double value;

    public HeatDataNode(LatLng latLng, double value) {
        this.latLng = latLng;
        this.value = value;
    }

    public LatLng getPoint() {
        return latLng;
    }

    public double getValue() {
        return value;
    }
}
