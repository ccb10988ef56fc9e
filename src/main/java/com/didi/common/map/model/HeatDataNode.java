package com.didi.common.map.model;

/**
 * One weighted point of heat map data.
 */
public class HeatDataNode {
    public LatLng latLng;
    public double value;

    public HeatDataNode(LatLng latLng, double value) {
        this.latLng = latLng;
        this.value = value;
    }
}
