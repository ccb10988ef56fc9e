package com.didi.map.outer.model;

/**
 * A heat map point in tile pixels with its value.
 */
public class HeatNode {
    public double x;
    public double y;
    public double value;
}
