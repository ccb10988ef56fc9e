/*
 * Mutable value holder with plain getters and setters for position, motion, times and source, plus
 * two extension points. The Bundle starts empty and can be swapped out, or set to null, through
 * setExtraInfo. The typed records live in a map keyed by each record's exact class and guarded by
 * locking on that map. The scalar fields have no locking.
 */
package com.didichuxing.bigdata.dp.locsdk.common;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A location of the location engine's plugins: position, accuracy, motion, times, the source that
 * made it, a Bundle of extras and typed extra records (see {@link DLocationExtra}).
 */
public class DLocation {
    private double longitude;
    private double latitude;
    private double altitude;
    private float accuracy;
    private float bearing;
    private float speed;
    private long time;
    private long elapsedRealtimeMs;
    private String source;
    private Bundle extraInfo = new Bundle();
    /**
     * Keyed by runtime class, so it holds one record per concrete type; a second put of the same
     * type replaces the first.
     */
    private final Map<Class<? extends DLocationExtra>, DLocationExtra> extras = new HashMap<>();

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getElapsedRealtimeMs() {
        return elapsedRealtimeMs;
    }

    public void setElapsedRealtimeMs(long elapsedRealtimeMs) {
        this.elapsedRealtimeMs = elapsedRealtimeMs;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** The record of that type, or null when the location carries none. */
    public <T extends DLocationExtra> T getDLocationExtra(Class<T> type) {
        synchronized (extras) {
            // Lookup is by exact class. For example, after putting a DLocationExtraVDRInfo, asking
            // for DLocationExtra.class returns null, because that key was never stored.
            return type.cast(extras.get(type));
        }
    }

    public void putDLocationExtra(DLocationExtra extra) {
        // A null record is dropped silently rather than failing on getClass.
        if (extra != null) {
            synchronized (extras) {
                extras.put(extra.getClass(), extra);
            }
        }
    }

    @Override
    public String toString() {
        // Prints the source first, then longitude before latitude, and leaves out altitude, speed,
        // bearing and both kinds of extras.
        return "DLocation{" + source + "," + longitude + "," + latitude + ",acc=" + accuracy + ",t=" + time + "}";
    }
}
