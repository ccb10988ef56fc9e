/*
 * Holds one GNSS solution record as plain fields with getters and setters, attached to a DLocation
 * under its own class through putDLocationExtra. Every field starts at -1, and setters store
 * whatever they are given with no range check. A reader therefore recognises an unset field only
 * by that value.
 */
package com.didichuxing.bigdata.dp.locsdk.common;

/** GNSS raw-measurement solution attached to a DLocation (-1: not computed). */
public class DLocationExtraGNSSCalInfo extends DLocationExtra {
    private int gnssMeasurementStatus = -1;
    private int gnssSolStatus = -1;
    private int gnssErrorCode = -1;
    /**
     * A double, so its default reads as -1.0 rather than an integer code.
     */
    private double gnssObsCn0Mean = -1;
    private int gnssObsCnt = -1;
    private int gnssSatCnt = -1;
    private int gnssRtdRtcmStatus = -1;
    private double gnssSolAcc = -1;
    /**
     * Latitude and longitude also default to -1, which is itself a point on the globe. A -1 pair
     * alone therefore does not show whether a solution was stored.
     */
    private double gnssSolLat = -1;
    private double gnssSolLon = -1;
    /**
     * Milliseconds held in a long with -1L as the unset value, since 0 is a real epoch instant.
     */
    private long gnssSolTimestampMs = -1L;

    public int getGnssMeasurementStatus() {
        return gnssMeasurementStatus;
    }

    public void setGnssMeasurementStatus(int gnssMeasurementStatus) {
        this.gnssMeasurementStatus = gnssMeasurementStatus;
    }

    public int getGnssSolStatus() {
        return gnssSolStatus;
    }

    public void setGnssSolStatus(int gnssSolStatus) {
        this.gnssSolStatus = gnssSolStatus;
    }

    public int getGnssErrorCode() {
        return gnssErrorCode;
    }

    public void setGnssErrorCode(int gnssErrorCode) {
        this.gnssErrorCode = gnssErrorCode;
    }

    public double getGnssObsCn0Mean() {
        return gnssObsCn0Mean;
    }

    public void setGnssObsCn0Mean(double gnssObsCn0Mean) {
        this.gnssObsCn0Mean = gnssObsCn0Mean;
    }

    public int getGnssObsCnt() {
        return gnssObsCnt;
    }

    public void setGnssObsCnt(int gnssObsCnt) {
        this.gnssObsCnt = gnssObsCnt;
    }

    public int getGnssSatCnt() {
        return gnssSatCnt;
    }

    public void setGnssSatCnt(int gnssSatCnt) {
        this.gnssSatCnt = gnssSatCnt;
    }

    public int getGnssRtdRtcmStatus() {
        return gnssRtdRtcmStatus;
    }

    public void setGnssRtdRtcmStatus(int gnssRtdRtcmStatus) {
        this.gnssRtdRtcmStatus = gnssRtdRtcmStatus;
    }

    public double getGnssSolAcc() {
        return gnssSolAcc;
    }

    public void setGnssSolAcc(double gnssSolAcc) {
        this.gnssSolAcc = gnssSolAcc;
    }

    public double getGnssSolLat() {
        return gnssSolLat;
    }

    public void setGnssSolLat(double gnssSolLat) {
        this.gnssSolLat = gnssSolLat;
    }

    public double getGnssSolLon() {
        return gnssSolLon;
    }

    public void setGnssSolLon(double gnssSolLon) {
        this.gnssSolLon = gnssSolLon;
    }

    public long getGnssSolTimestampMs() {
        return gnssSolTimestampMs;
    }

    public void setGnssSolTimestampMs(long gnssSolTimestampMs) {
        this.gnssSolTimestampMs = gnssSolTimestampMs;
    }
}
