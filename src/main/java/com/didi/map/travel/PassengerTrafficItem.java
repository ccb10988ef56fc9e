package com.didi.map.travel;

import com.didi.map.outer.model.LatLng;

/**
 * Traffic item for passenger.
 */
public class PassengerTrafficItem {
    /**
     * state
     */
    public int status;
    /**
     * start index
     */
    public int startIndex = 0;
    /**
     * end index
     */
    public int endIndex = 0;
    /**
     * speed
     */
    public int speed;
    /**start point
     */
    public LatLng startPoint;
    /**
     * distance
     */
    public int distance;
    /**
     * end point
     */
    public LatLng endPoint;
}
