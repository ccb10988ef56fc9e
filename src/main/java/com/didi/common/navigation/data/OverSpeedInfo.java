package com.didi.common.navigation.data;

/**
 * The car is over the speed limit: its speed, the limit (km/h) and the distance driven over it (m).
 */
public class OverSpeedInfo {
    public float currentSpeed;
    public int limitSpeed;
    public int overSpeedDistance;
}
