package com.didi.common.map.model;

/**
 * A heat map point in tile pixels, as handed to a colour generator.
 */
public class HeatNode {
    public double x;
    public double y;
    public double value;
}
