/*
 * Read-only contract for a route's data, which NaviRoute forwards to: geometry, traffic statuses,
 * way points, names, totals, and segment and colour-line details. The segment-count, segment
 * length and time, and traffic-light accessors have no NaviRoute wrapper, so they are reached
 * through getDelegate().
 */
package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;

import java.util.List;

public interface INaviRouteDelegate {
    List<LatLng> getPathPoints();

    List<Integer> getTrafficStatuses();

    int getStatusAt(int shapeIndex);

    List<WayPoint> getWayPoints();

    List<String> getRoadNames();

    String getRouteName();

    int getTotalDistance();

    int getTotalTime();

    List<LatLng> getShapePoints();

    boolean isTollRoute();

    LatLng getOrigin();

    LatLng getDestination();

    int getTrafficLightCount();

    boolean isHighway();

    String getRouteId();

    String getRouteLabel();

    int getSegmentCount();

    int getSegmentLength(int segment);

    int getSegmentTime(int segment);

    LineOptions.MultiColorLineInfo[] getMultiColorLines();
}
