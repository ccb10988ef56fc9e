/*
 * Holds one Wi-Fi based position result as a mutable bean with time, source string, return type,
 * coordinates, accuracy, confidence, speed and bearing. The constructor fills every field, and
 * each field has its own getter and setter. equals, hashCode and toString all cover the same nine
 * fields, so two instances compare by value. @Keep stops code shrinkers from removing or renaming
 * the class.
 */
package com.didichuxing.bigdata.dp.locsdk.common;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class DidiWifiLocation {
    private long time;
    private String src;
    private int retType;
    private double lon;
    private double lat;
    private double accuracy;
    private double confidence;
    private double speed;
    private double bearing;

    /**
     * Stores the arguments as given, with no range checks; src may be null, which equals and
     * hashCode handle through Objects.
     */
    public DidiWifiLocation(
        long time,
        String src,
        int retType,
        double lon,
        double lat,
        double accuracy,
        double confidence,
        double speed,
        double bearing) {
        this.time = time;
        this.src = src;
        this.retType = retType;
        this.lon = lon;
        this.lat = lat;
        this.accuracy = accuracy;
        this.confidence = confidence;
        this.speed = speed;
        this.bearing = bearing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DidiWifiLocation that = (DidiWifiLocation) o;
        // Doubles are compared with Double.compare rather than ==, so two NaN latitudes count as
        // equal while 0.0 and -0.0 do not; this matches the bit-based hashing in hashCode.
        return time == that.time && retType == that.retType
            && Double.compare(that.lon, lon) == 0
            && Double.compare(that.lat, lat) == 0
            && Double.compare(that.accuracy, accuracy) == 0
            && Double.compare(that.confidence, confidence) == 0
            && Double.compare(that.speed, speed) == 0
            && Double.compare(that.bearing, bearing) == 0
            && Objects.equals(src, that.src);
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getBearing() {
        return bearing;
    }

    public double getConfidence() {
        return confidence;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getRetType() {
        return retType;
    }

    public double getSpeed() {
        return speed;
    }

    public String getSrc() {
        return src;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int hashCode() {
        // Each double is boxed into Objects.hash, and Double.hashCode works on the same bits
        // Double.compare uses, which keeps hashCode consistent with equals. Calling a setter after
        // the object has been placed in a hash-based collection changes its hash and can strand it
        // in the wrong bucket.
        return Objects.hash(time, src, retType, lon, lat, accuracy, confidence, speed, bearing);
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setRetType(int retType) {
        this.retType = retType;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "DidiWifiLocation{" +
            "time=" + time +
            ", src='" + src + '\'' +
            ", retType=" + retType +
            ", lon=" + lon +
            ", lat=" + lat +
            ", accuracy=" + accuracy +
            ", confidence=" + confidence +
            ", speed=" + speed +
            ", bearing=" + bearing +
            '}';
    }
}
