package com.didi.map.base;

/**
 * A named stretch of a route: from point index startNum to endNum, the road's name and the colour
 * its name is drawn in.
 */
public class RouteSectionWithName {
    public int startNum;
    public int endNum;
    public int color;
    public String roadName;
}
