/*
 * A plain holder of one reference fix: coordinates, time, accuracy, bearing, coordinate system and
 * strategy version. The constructor sets everything except the strategy version.
 */
package com.didi.vdr.entity;

/** A fused position handed to the dead-reckoning engine as a reference. */
public class FLPPosition {
    private double longitude;
    private double latitude;
    private long timestamp;
    private float accuracy;
    private float bearing;
    private int coordinateType;
    /**
     * Stays 0 until setFlpStrategyVersion is called.
     */
    private int flpStrategyVersion;

    public FLPPosition(double longitude, double latitude, long timestamp, float accuracy, float bearing, int coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.timestamp = timestamp;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.coordinateType = coordinateType;
    }

    /**
     * Lets a caller restamp the fix, e.g. to another clock, without building a new object.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFlpStrategyVersion(int flpStrategyVersion) {
        this.flpStrategyVersion = flpStrategyVersion;
    }
}
