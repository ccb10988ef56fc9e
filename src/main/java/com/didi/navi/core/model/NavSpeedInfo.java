package com.didi.navi.core.model;

/**
 * Current speed and the speed limit of the road, in km/h.
 */
public class NavSpeedInfo {
    public int speed;
    public int limitSpeed;
}
