package com.didi.hawiinav.v2.request.params;

import com.didi.map.outer.model.LatLng;

/**
 * Stand-in for the navigation engine's route-request point (the engine is outside code): a
 * position with the place's id and name.
 */
public class NaviPoi {
    public LatLng point;
    public String uid;
    public String name;

    public NaviPoi(LatLng point, String uid, String name) {
        this.point = point;
        this.uid = uid;
        this.name = name;
    }
}
