/*
 * Holds one location fix and builds it from each kind of input the SDK meets: a platform Location,
 * a fusion-engine FLPLocation, a cached record, a network-server answer, or an existing fix to
 * copy or move. Factories given a null fix, wrapper or record return null. The coordinate type
 * records whether the point is WGS84 or GCJ-02; only the OSLocationWrapper factory converts, and
 * only inside the strict China area. The extra Bundle is transient, so getExtra recreates it after
 * deserialization.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.Serializable;

/**
 * A location fix the SDK hands to its listeners: the point, its accuracy and motion, the clock
 * it was taken at, where it came from (source / provider) and its coordinate system.
 */
public class DIDILocation implements Serializable {
    /**
     * Source values record which engine produced a fix, separately from provider; loadFromFLP
     * picks among the four flp- values, and the OSLocationWrapper factory picks between gps and
     * os_nlp.
     */
    public static final String SOURCE_GPS = "gps";
    public static final String SOURCE_FLP_FLP = "flp-flp";
    public static final String SOURCE_FLP_GPS = "flp-gps";
    public static final String SOURCE_FLP_VDR = "flp-vdr";
    public static final String SOURCE_FLP_INERTIAL = "flp-inertial";
    public static final String SOURCE_NLP_WIFI = "nlp_network_wifi";
    public static final String SOURCE_NLP_CELL = "nlp_network_cell";
    public static final String SOURCE_OS_NLP = "os_nlp";

    /**
     * Provider values; loadFromFLP always sets gps, whatever engine the fused fix came from.
     */
    public static final String GPS_PROVIDER = "gps";
    public static final String NETWORK_PROVIDER = "network";

    /** WGS84, as the device reports. */
    public static final int COORDINATE_TYPE_WGS84 = 0;
    /** GCJ-02, the coordinate system used on maps in mainland China. */
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private float bearing;
    private float speed;
    /**
     * time is the fix's own wall-clock timestamp, elapsedRealtime is milliseconds since boot, and
     * localTime is the wall clock when this object was built from its input, where a factory
     * stamps it.
     */
    private long time;
    private long elapsedRealtime;
    private long localTime;
    private String provider;
    private String source;
    private int coordinateType;
    /**
     * Only setEffective clears it; copies carry the original's value.
     */
    private boolean effective = true;
    /**
     * Transient, so a deserialized fix has null here until getExtra recreates an empty Bundle;
     * extras never survive serialization.
     */
    private transient Bundle extra = new Bundle();

    public DIDILocation() {
    }

    /** A fix of the device's own LocationManager, in WGS84. */
    public static DIDILocation loadFromSystemLoc(Location location, String source) {
        if (location == null) {
            return null;
        }
        DIDILocation loc = new DIDILocation();
        loc.latitude = location.getLatitude();
        loc.longitude = location.getLongitude();
        loc.altitude = location.getAltitude();
        loc.accuracy = location.getAccuracy();
        loc.bearing = location.getBearing();
        loc.speed = location.getSpeed();
        loc.time = location.getTime();
        // The platform gives nanoseconds since boot; dividing by 1000000 turns 5000000000 ns into
        // 5000 ms, and a zero or negative value falls back to the current boot clock.
        loc.elapsedRealtime = location.getElapsedRealtimeNanos() > 0
                ? location.getElapsedRealtimeNanos() / 1000000L : SystemClock.elapsedRealtime();
        loc.localTime = System.currentTimeMillis();
        loc.provider = location.getProvider();
        loc.source = source;
        loc.coordinateType = COORDINATE_TYPE_WGS84;
        return loc;
    }

    /** A location the fusion engine (com.didi.flp) output; the source tells what it was made from. */
    public static DIDILocation loadFromFLP(com.didi.flp.data_structure.FLPLocation flp) {
        if (flp == null) {
            return null;
        }
        DIDILocation loc = new DIDILocation();
        loc.latitude = flp.getLatitude();
        loc.longitude = flp.getLongitude();
        loc.altitude = flp.getAltitude();
        loc.accuracy = flp.getAccuracy();
        loc.bearing = flp.getBearing();
        loc.speed = flp.getSpeed();
        loc.time = flp.getTimestamp();
        // The engine's value is already in milliseconds; zero or less falls back to the boot clock
        // at conversion.
        loc.elapsedRealtime = flp.getElapsedRealtime() > 0 ? flp.getElapsedRealtime() : SystemClock.elapsedRealtime();
        loc.localTime = System.currentTimeMillis();
        loc.provider = GPS_PROVIDER;
        String p = flp.getProvider();
        // Maps the engine's provider to a source; any provider not matched, including null,
        // becomes flp-gps.
        if (com.didi.flp.data_structure.FLPLocation.PROVIDER_FLP.equals(p)) {
            loc.source = SOURCE_FLP_FLP;
        } else if (com.didi.flp.data_structure.FLPLocation.PROVIDER_INERTIAL.equals(p)) {
            loc.source = SOURCE_FLP_INERTIAL;
        } else if (com.didi.flp.data_structure.FLPLocation.PROVIDER_VDR.equals(p)) {
            loc.source = SOURCE_FLP_VDR;
        } else {
            loc.source = SOURCE_FLP_GPS;
        }
        // Any engine coordinate type other than its GCJ02 constant is recorded as WGS84; no
        // conversion happens here.
        loc.coordinateType = flp.getCoordinateType() == com.didi.flp.data_structure.FLPLocation.COORDINATE_TYPE_GCJ02
                ? COORDINATE_TYPE_GCJ02 : COORDINATE_TYPE_WGS84;
        // The engine's strategy name is kept only when present, under
        // EXTRA_KEY_SIMPLIFIED_FLP_STRATEGY in the extras.
        if (flp.getSimplifiedStrategy() != null) {
            loc.getExtra().putString("EXTRA_KEY_SIMPLIFIED_FLP_STRATEGY", flp.getSimplifiedStrategy());
        }
        return loc;
    }

    /** A copy of other's fields; also lets a subclass (another package's name for a fix) copy one. */
    protected DIDILocation(DIDILocation other) {
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.altitude = other.altitude;
        this.accuracy = other.accuracy;
        this.bearing = other.bearing;
        this.speed = other.speed;
        this.time = other.time;
        this.elapsedRealtime = other.elapsedRealtime;
        this.localTime = other.localTime;
        this.provider = other.provider;
        this.source = other.source;
        this.coordinateType = other.coordinateType;
        this.effective = other.effective;
        // Gives the copy its own Bundle, so keys added to one fix's extras do not appear in the
        // other's; getExtra also covers a source whose extra was lost in deserialization.
        this.extra = new Bundle(other.getExtra());
    }

    public static DIDILocation cloneFrom(DIDILocation other) {
        if (other == null) {
            return null;
        }
        return new DIDILocation(other);
    }

    /** A copy moved to (lon, lat) with the accuracy a smoothing step gave it. */
    public static DIDILocation cloneSmoothFrom(DIDILocation other, double lon, double lat, float accuracy) {
        // Null stays null; otherwise the copy is moved first and then given the new accuracy, with
        // every other field as in other.
        DIDILocation loc = cloneFrom(other, lon, lat);
        if (loc != null) {
            loc.accuracy = accuracy;
        }
        return loc;
    }

    /** The fix a CacheLocation was saved from; null for null. */
    public static DIDILocation loadCacheLocation(com.didichuxing.bigdata.dp.locsdk.impl.v3.CacheLocation cache) {
        if (cache == null) {
            return null;
        }
        // Fields the cache does not hold take their defaults: effective true and empty extras.
        DIDILocation loc = new DIDILocation();
        loc.longitude = cache.longtitude;
        loc.latitude = cache.latitude;
        loc.accuracy = cache.accuracy;
        loc.time = cache.time;
        loc.altitude = cache.altitude;
        loc.bearing = cache.bearing;
        loc.provider = cache.provider;
        loc.speed = cache.speed;
        loc.elapsedRealtime = cache.elapsedrealtime;
        loc.coordinateType = cache.coordinateType;
        loc.source = cache.source;
        loc.localTime = cache.localTime;
        return loc;
    }

    /** A copy moved to (lon, lat). */
    public static DIDILocation cloneFrom(DIDILocation other, double lon, double lat) {
        // Copies before moving, so other keeps its coordinates; coordinateType is not changed, so
        // lon and lat must be in the same system as other.
        DIDILocation loc = cloneFrom(other);
        if (loc != null) {
            loc.longitude = lon;
            loc.latitude = lat;
        }
        return loc;
    }

    /**
     * A system fix kept by the engine; source tells which engine it came from, coordinateType is
     * the type wanted (GCJ02 converts the WGS84 fix inside China).
     */
    public static DIDILocation loadFromSystemLoc(OSLocationWrapper wrapper,
            com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource source, int coordinateType) {
        if (wrapper == null || wrapper.getLocation() == null) {
            return null;
        }
        // ETraceSource.gps gives source gps; every other source value is labelled os_nlp.
        DIDILocation loc = loadFromSystemLoc(wrapper.getLocation(),
                source == com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource.gps ? SOURCE_GPS : SOURCE_OS_NLP);
        // Converts only when GCJ02 is asked for and the point passes the strict China check;
        // otherwise the fix stays WGS84 and coordinateType says so, so callers must read it rather
        // than assume GCJ02.
        if (coordinateType == COORDINATE_TYPE_GCJ02
                && ChinaAreaManager.getInstance().isInChinaAreaStrict(loc.longitude, loc.latitude)) {
            // The result is ordered {lng, lat}, hence gcj[0] for longitude.
            double[] gcj = EvilTransform.wgs84ToGcj02(loc.longitude, loc.latitude);
            loc.longitude = gcj[0];
            loc.latitude = gcj[1];
            loc.coordinateType = COORDINATE_TYPE_GCJ02;
        }
        return loc;
    }

    /** A fix the network-location server answered (GCJ02); extras, when given, are copied in. */
    public static DIDILocation loadFromLocData(LocData data, Bundle extras) {
        if (data == null) {
            return null;
        }
        // loadFromNetwork stamps the current clocks, and the next three lines replace them with
        // the times carried in data.
        DIDILocation loc = loadFromNetwork(data.lon, data.lat, data.accuracy, data.speed, data.bearing,
                data.source, data.provider);
        loc.time = data.time;
        loc.localTime = data.localTime;
        loc.elapsedRealtime = data.elapsedRealtime;
        // Keys of extras are copied into this fix's own Bundle; null extras leaves it empty.
        if (extras != null) {
            loc.getExtra().putAll(extras);
        }
        return loc;
    }

    /** A fix the network-location server answered (GCJ02). */
    public static DIDILocation loadFromNetwork(double lon, double lat, float accuracy, float speed, float bearing,
            String source, String provider) {
        DIDILocation loc = new DIDILocation();
        loc.longitude = lon;
        loc.latitude = lat;
        loc.accuracy = accuracy;
        loc.speed = speed;
        loc.bearing = bearing;
        // time and localTime are both the current wall clock and elapsedRealtime is the current
        // boot clock, since this factory receives no timestamp.
        loc.time = System.currentTimeMillis();
        loc.localTime = loc.time;
        loc.elapsedRealtime = SystemClock.elapsedRealtime();
        loc.source = source;
        loc.provider = provider;
        loc.coordinateType = COORDINATE_TYPE_GCJ02;
        return loc;
    }

    /** Distance in metres from this fix to (lon, lat). */
    public double distanceTo(double lon, double lat) {
        // Spherical formula with an Earth radius of 6378137 m, longitude first; distanceBetween
        // uses Android's Location.distanceBetween instead, so the two can differ slightly for the
        // same points.
        return EvilTransform.distance(longitude, latitude, lon, lat);
    }

    /** Distance in metres between two fixes. */
    public static double distanceBetween(DIDILocation a, DIDILocation b) {
        float[] results = new float[1];
        // Location.distanceBetween takes latitude before longitude and writes the metres into
        // results[0]; neither fix may be null.
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
        return results[0];
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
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

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public long getLocalTime() {
        return localTime;
    }

    public String getProvider() {
        return provider;
    }

    public String getSource() {
        return source;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public Bundle getExtra() {
        // Recreates the Bundle when deserialization left it null, so callers can always put into
        // the result.
        if (extra == null) {
            extra = new Bundle();
        }
        return extra;
    }

    @Override
    public String toString() {
        return "DIDILocation{lat=" + latitude + ", lng=" + longitude + ", acc=" + accuracy + ", source=" + source
                + ", provider=" + provider + ", coordType=" + coordinateType + ", time=" + time + "}";
    }
}
