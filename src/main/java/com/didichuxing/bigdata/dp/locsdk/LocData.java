/*
 * Carries one network-located fix as public mutable fields, filled in one step by the all-field
 * constructor and printed by toLogString. toLogString writes only position, accuracy, confidence,
 * source, provider and time. It leaves out speed, bearing, satellite count, the other two clocks
 * and the type codes.
 */
package com.didichuxing.bigdata.dp.locsdk;

/** A fix the network-location server answered, before it becomes a DIDILocation (GCJ02). */
public class LocData {
    public double lon;
    public double lat;
    public float accuracy;
    public float confidence;
    public float speed;
    public long time;
    public long localTime;
    public long elapsedRealtime;
    /** DIDILocation.SOURCE_* */
    public String source;
    /** The answer's type. */
    public int responseType;
    public String provider;
    public float bearing;
    public int satelliteNum;
    public int reType;

    /**
     * Parameters map one to one onto the fields in declaration order. lon comes before lat, so a
     * call that passes latitude first swaps them with no error.
     */
    public LocData(double lon, double lat, float accuracy, float confidence, float speed, long time, long localTime,
                   long elapsedRealtime, String source, int responseType, String provider, float bearing,
                   int satelliteNum, int reType) {
        this.lon = lon;
        this.lat = lat;
        this.accuracy = accuracy;
        this.confidence = confidence;
        this.speed = speed;
        this.time = time;
        this.localTime = localTime;
        this.elapsedRealtime = elapsedRealtime;
        this.source = source;
        this.responseType = responseType;
        this.provider = provider;
        this.bearing = bearing;
        this.satelliteNum = satelliteNum;
        this.reType = reType;
    }

    public String toLogString() {
        return "LocData{lon=" + lon + ", lat=" + lat + ", acc=" + accuracy + ", conf=" + confidence + ", source=" + source
                + ", provider=" + provider + ", time=" + time + "}";
    }
}
