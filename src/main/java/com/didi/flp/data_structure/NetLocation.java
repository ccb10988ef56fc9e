/*
 * Holds one network location answer as plain get/set fields. CoordinateUtils.selectBestLocation
 * ranks such answers by higher confidence, then by lower accuracy.
 */
package com.didi.flp.data_structure;

/** One network (wifi/cell) location answer: position, accuracy, confidence and time. */
public class NetLocation {
    private double lon;
    private double lat;
    private float accuracy;
    private float confidence;
    private long timeStamp;
    /**
     * Every instance starts as WGS84, whichever constructor runs; only setCoordinateType changes
     * it.
     */
    private int coordinateType = FLPLocation.COORDINATE_TYPE_WGS84;

    /**
     * Leaves position, accuracy, confidence and time at zero.
     */
    public NetLocation() {
    }

    public NetLocation(double lon, double lat, float accuracy, float confidence, long timeStamp) {
        this.lon = lon;
        this.lat = lat;
        this.accuracy = accuracy;
        this.confidence = confidence;
        this.timeStamp = timeStamp;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Ranking compares confidences with ==, so equal values fall back to accuracy: confidence 0.9
     * with accuracy 30 beats confidence 0.9 with accuracy 50.
     */
    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    @Override
    public String toString() {
        // Omits the coordinate type.
        return "NetLocation{" + lon + "," + lat + ",acc=" + accuracy + ",conf=" + confidence + ",ts=" + timeStamp + "}";
    }
}
