package com.didi.navi.core.model;

/**
 * Why the engine judged the driver off the route, with the fix that showed it.
 */
public class DriverYawReason {
    /** Reason code given by the engine. */
    public int reason;
    /** Distance of the fix from the route, in metres. */
    public double distance;
}
