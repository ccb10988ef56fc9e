package com.didi.map.travel;

import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.navigation.NavigationAttachResult;

import java.util.List;

/**
 * Mutable holder for a route search. Object fields start null and the bearings start at 0. data is
 * also set to null explicitly.
 */
public class TravelSearchParam {
    /**
     * route type.
     */
    public int routeType;
    /**
     * search strategy.
     */
    public int strategy;
    /**
     * start point.
     */
    public LatLng origin;
    /**
     * end point.
     */
    public LatLng destination;
    /**
     * start bearing.
     */
    public float startBearing;
    /**
     * end bearing.
     */
    public float endBearing;
    /**
     * passing points.
     */
    public List<LatLng> points;
    /**
     * keyword.
     */
    public String keyword;
    /**
     * Navigation attach result.
     */
    public NavigationAttachResult attachResult;
    /**
     * raw route data.
     */
    public byte[] data = null;
}
