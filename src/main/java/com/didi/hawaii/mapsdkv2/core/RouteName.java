package com.didi.hawaii.mapsdkv2.core;

/** The name of a route section, from point index start to end. */
public class RouteName {
    public final int startNum;
    public final int endNum;
    public final String name;
    public final int color;

    public RouteName(int startNum, int endNum, int color, String name) {
        this.startNum = startNum;
        this.endNum = endNum;
        this.name = name;
        this.color = color;
    }
}
