package com.didi.navi.outer.model;

/**
 * Countdown of the traffic light ahead: its position, the light state and the seconds left.
 */
public class TrafficLightCountdownData {
    public com.didi.map.outer.model.LatLng position;
    public int lightState;
    public int secondsLeft;
}
