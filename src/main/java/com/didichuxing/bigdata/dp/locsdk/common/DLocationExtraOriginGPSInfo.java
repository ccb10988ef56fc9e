/*
 * Plain getter and setter record of one raw GNSS fix, stored on a DLocation under its class by
 * putDLocationExtra. Each field starts at -1, and setters keep any value given.
 */
package com.didichuxing.bigdata.dp.locsdk.common;

/** The raw GNSS fix a fused DLocation was made from (-1: none). */
public class DLocationExtraOriginGPSInfo extends DLocationExtra {
    /**
     * Timestamp in milliseconds; it stays -1L until a setter stores a value.
     */
    private long gnssTsMs = -1L;
    private double gnssLon = -1;
    private double gnssLat = -1;
    private double gnssAcc = -1;

    public long getGnssTsMs() {
        return gnssTsMs;
    }

    public void setGnssTsMs(long gnssTsMs) {
        this.gnssTsMs = gnssTsMs;
    }

    public double getGnssLon() {
        return gnssLon;
    }

    public void setGnssLon(double gnssLon) {
        this.gnssLon = gnssLon;
    }

    public double getGnssLat() {
        return gnssLat;
    }

    public void setGnssLat(double gnssLat) {
        this.gnssLat = gnssLat;
    }

    public double getGnssAcc() {
        return gnssAcc;
    }

    public void setGnssAcc(double gnssAcc) {
        this.gnssAcc = gnssAcc;
    }
}
