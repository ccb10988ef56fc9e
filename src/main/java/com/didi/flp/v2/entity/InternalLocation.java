/*
 * Mutable location record carrying a fix's position, timing and motion, plus optional VDR-derived
 * bearing, elevation and confidence values and some statistics fields. Three constructors fill it
 * from different inputs. One takes every field and also records the latest GPS fix as a Location,
 * copying source into flpSource4Statistics. Another is built from a platform Location with source
 * 1, and the third adds VDR values on top of that Location. Fields a constructor does not set keep
 * their declared defaults, which are -1 for most VDR fields. mockGPS shifts the stored position in
 * place, and getProviderString maps source to a provider label.
 */
package com.didi.flp.v2.entity;

import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;

import com.didi.flp.utils.CoordinateUtils;
import com.didi.vdr.entity.DidiVDRLocation;

import java.util.Random;

/**
 * FLP内部维护的位置对象
 */
public class InternalLocation {
    private double longitude;
    private double latitude;
    private double altitude;
    private long timestamp;
    private long elapsedRealtime;
    private float accuracy;
    private float bearing;
    private float speed;
    private int coordinateType;
    private int source;
    /**
     * This -1 default stays when no VDR location is supplied, and the same holds for the other -1
     * defaults below.
     */
    private float vdrBearing = -1;
    private float vdrBearingConfidence = -1;
    private int staticStatus = -1;
    private float vdrAngleDiff = -1;
    private int vdrRecallState = -1;
    private int vdrBearingSrc = 0;
    private int isElevated = -1;
    private float eleConfidence = -1;
    private float relativeAltitude = -1;
    /**
     * 361 is above the 0–360 degree range. Neither Location-based constructor sets this field, so
     * both keep the default.
     */
    private float vdrAngleDiffThree = 361.0F;  //三秒角度变化
    /**
     * Defaults to 1; the VDR constructor overwrites it with confidence4Use.
     */
    private int vdrAllSceneConfidence4Use = 1; //场景可信度
    private int vdrSource4Statistics = 0;
    private int flpSource4Statistics = 0;
    private int sceneSource4Statistics = 0;
    /**
     * Only the all-field constructor creates this. Instances built from a Location keep it null,
     * so getNewestGpsPos4Statistics can return null.
     */
    private Location newestGpsPos4Statistics = null;

    /**
     * Stays -1 unless the all-field constructor sets it.
     */
    private int flpStrategyVersion = -1;
    /**
     * Takes every field directly. The newestGps_Statistics_* values are packed into one new
     * GPS-provider Location instead of being kept separately, and elapsedRealtime is stored as
     * given, with no unit conversion.
     */
    public InternalLocation(double longitude,
                            double latitude,
                            double altitude,
                            long timestamp,
                            long elapsedRealtime,
                            float accuracy,
                            float bearing,
                            float speed,
                            int coordinateType,
                            int source,
                            float vdrBearing,
                            float vdrBearingConfidence,
                            int staticStatus,
                            float vdrAngleDiff,
                            int vdrRecallState,
                            int vdrBearingSrc,
                            int isElevated,
                            float eleConfidence,
                            float relativeAltitude,
                            float vdrAngleDiffThree,
                            int vdrAllSceneConfidence4Use,
                            int vdrSource4Statistics,
                            int sceneSource4Statistics,
                            long newestGps_Statistics_Time,
                            double newestGps_Statistics_longitude,
                            double newestGps_Statistics_latitude,
                            double newestGps_Statistics_altitude,
                            float newestGps_Statistics_speed,
                            float newestGps_Statistics_bearing,
                            float newestGps_Statistics_accuracy
    , int flpStrategyVersion) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.timestamp = timestamp;
        this.elapsedRealtime = elapsedRealtime;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.speed = speed;
        this.coordinateType = coordinateType;
        this.source = source;
        this.vdrBearing = vdrBearing;
        this.vdrBearingConfidence = vdrBearingConfidence;
        this.staticStatus = staticStatus;
        this.vdrAngleDiff = vdrAngleDiff;
        this.vdrRecallState = vdrRecallState;
        this.vdrBearingSrc = vdrBearingSrc;
        this.isElevated = isElevated;
        this.eleConfidence = eleConfidence;
        this.relativeAltitude = relativeAltitude;
        this.vdrAngleDiffThree = vdrAngleDiffThree;
        this.vdrAllSceneConfidence4Use = vdrAllSceneConfidence4Use;
        this.vdrSource4Statistics = vdrSource4Statistics;
        this.flpSource4Statistics = source;//flp的source调用该构造函数const的时候就是flpsource
        this.sceneSource4Statistics = sceneSource4Statistics;
        // Only time, position, altitude, speed, bearing and accuracy are set on this Location; its
        // elapsed-realtime value is left untouched.
        this.newestGpsPos4Statistics = new Location(LocationManager.GPS_PROVIDER);
        this.newestGpsPos4Statistics.setTime(newestGps_Statistics_Time);
        this.newestGpsPos4Statistics.setLongitude(newestGps_Statistics_longitude);
        this.newestGpsPos4Statistics.setLatitude(newestGps_Statistics_latitude);
        this.newestGpsPos4Statistics.setAltitude(newestGps_Statistics_altitude);
        this.newestGpsPos4Statistics.setSpeed(newestGps_Statistics_speed);
        this.newestGpsPos4Statistics.setBearing(newestGps_Statistics_bearing);
        this.newestGpsPos4Statistics.setAccuracy(newestGps_Statistics_accuracy);
        this.flpStrategyVersion = flpStrategyVersion;
    }

    /**
     * Copies the basic fix from a platform Location and marks source 1, which getProviderString
     * reports as "gps". coordinateType and flpSource4Statistics stay 0 because nothing sets them
     * here, and location must be non-null.
     */
    public InternalLocation(Location location) {
        setLongitude(location.getLongitude());
        setLatitude(location.getLatitude());
        setAltitude(location.getAltitude());
        setBearing(location.getBearing());
        setSpeed(location.getSpeed());
        setTimestamp(location.getTime());
        // Uses the elapsed time in milliseconds from the fix itself when the API level allows, and
        // the current clock otherwise.
        setElapsedRealtime(getSystemLocationElapsedRealtime(location));
        setAccuracy(location.getAccuracy());
        setSource(1);
    }

    /**
     * Sets the same base fields as the Location-only constructor. VDR fields are overwritten only
     * when vdrLocation is non-null, otherwise they keep their defaults. vdrAngleDiffThree, the
     * statistics fields and coordinateType are never set here.
     */
    public InternalLocation(Location location, DidiVDRLocation vdrLocation) {
        setLongitude(location.getLongitude());
        setLatitude(location.getLatitude());
        setAltitude(location.getAltitude());
        setBearing(location.getBearing());
        setSpeed(location.getSpeed());
        setTimestamp(location.getTime());
        setElapsedRealtime(getSystemLocationElapsedRealtime(location));
        setAccuracy(location.getAccuracy());
        setSource(1);
        if (vdrLocation != null) {
            setVdrBearing(vdrLocation.vdr_bearing);
            setVdrBearingConfidence(vdrLocation.vdr_bearing_confidence);
            setStaticStatus(vdrLocation.staticStatus);
            setVdrAngleDiff(vdrLocation.vdr_angle_diff);
            setVdrRecallState(vdrLocation.vdr_recall_state);
            // Takes the first element of vdrLocation.as, so that array must have at least one
            // element.
            setVdrBearingSrc(vdrLocation.as[0]);
            setIsElevated(vdrLocation.slopeStatus);
            setEleConfidence(vdrLocation.slopeStatusConfidence);
            setRelativeAltitude(vdrLocation.relativeAltitude);
            setVdrAllSceneConfidence4Use(vdrLocation.confidence4Use);
        }
    }

    /**
     * 模拟GPS拖拽
     */
    public void mockGPS(double seconds) {
        // Shifts the position sideways from the stored bearing by a distance proportional to
        // seconds. The base direction is bearing - 90, and when seconds is zero a random pick
        // chooses -90 or +90 instead. The % operator keeps the sign of its left side, so bearing
        // 30 gives -60, whose sine and cosine match those of 300.
        double mockBearing = this.bearing - 90.0F;
        mockBearing %= 360;
        if (seconds == 0) {
            if (new Random().nextInt(2) % 2 == 0) {
                mockBearing = this.bearing - 90.0F;
            } else {
                mockBearing = this.bearing + 90.0F;
            }
            mockBearing %= 360;
        }
        // Splits the direction in the usual compass way, with sine for x and cosine for y. For
        // example, bearing 180 gives mockBearing 90, so dx = seconds and dy ≈ 0, and offset
        // returns the shifted longitude and latitude in result[0] and result[1].
        double dx = seconds * Math.sin(Math.toRadians(mockBearing));
        double dy = seconds * Math.cos(Math.toRadians(mockBearing));
        double result[] = CoordinateUtils.offset(this.longitude, this.latitude, dx, dy);
        this.longitude = result[0];
        this.latitude = result[1];
    }

    public int getVdrSource4Statistics() {
        return vdrSource4Statistics;
    }

    public void setVdrSource4Statistics(int vdrSource4Statistics) {
        this.vdrSource4Statistics = vdrSource4Statistics;
    }

    /**
     * Only the all-field constructor sets this from source. setSource does not update it, so the
     * two values can differ after later changes.
     */
    public int getFlpSource4Statistics() {
        return flpSource4Statistics;
    }

    public void setFlpSource4Statistics(int flpSource4Statistics) {
        this.flpSource4Statistics = flpSource4Statistics;
    }

    public int getSceneSource4Statistics() {
        return sceneSource4Statistics;
    }

    public void setSceneSource4Statistics(int sceneSource4Statistics) {
        this.sceneSource4Statistics = sceneSource4Statistics;
    }

    public int getVdrAllSceneConfidence4Use() {
        return vdrAllSceneConfidence4Use;
    }

    public void setVdrAllSceneConfidence4Use(int vdrAllSceneConfidence4Use) {
        this.vdrAllSceneConfidence4Use = vdrAllSceneConfidence4Use;
    }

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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getElapsedRealtime() {
        return this.elapsedRealtime;
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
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

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public float getVdrBearing() {
        return vdrBearing;
    }

    public void setVdrBearing(float vdrBearing) {
        this.vdrBearing = vdrBearing;
    }

    public float getVdrBearingConfidence() {
        return vdrBearingConfidence;
    }

    public void setVdrBearingConfidence(float vdrBearingConfidence) {
        this.vdrBearingConfidence = vdrBearingConfidence;
    }

    public int getStaticStatus() {
        return staticStatus;
    }

    public void setStaticStatus(int staticStatus) {
        this.staticStatus = staticStatus;
    }

    public float getVdrAngleDiff() {
        return vdrAngleDiff;
    }

    public void setVdrAngleDiff(float vdrAngleDiff) {
        this.vdrAngleDiff = vdrAngleDiff;
    }

    public int getVdrRecallState() {
        return vdrRecallState;
    }

    public void setVdrRecallState(int vdrRecallState) {
        this.vdrRecallState = vdrRecallState;
    }

    public int getVdrBearingSrc() {
        return vdrBearingSrc;
    }

    public void setVdrBearingSrc(int vdrBearingSrc) {
        this.vdrBearingSrc = vdrBearingSrc;
    }

    public float getVdrAngleDiffThree() {
        return vdrAngleDiffThree;
    }

    public void setVdrAngleDiffThree(float vdrAngleDiffThree) {
        this.vdrAngleDiffThree = vdrAngleDiffThree;
    }

    public int getIsElevated() {
        return isElevated;
    }

    public void setIsElevated(int isElevated) {
        this.isElevated = isElevated;
    }

    public float getEleConfidence() {
        return eleConfidence;
    }

    public void setEleConfidence(float eleConfidence) {
        this.eleConfidence = eleConfidence;
    }

    public float getRelativeAltitude() {
        return relativeAltitude;
    }

    public void setRelativeAltitude(float relativeAltitude) {
        this.relativeAltitude = relativeAltitude;
    }

    /**
     * coordinateType has no setter; only the all-field constructor sets it, and every other
     * instance reports 0.
     */
    public int getCoordinateType() {
        return coordinateType;
    }

    public Location getNewestGpsPos4Statistics() {
        return newestGpsPos4Statistics;
    }

    /**
     * Location has no elapsed-realtime value before API 17, so the current SystemClock time is
     * used then, and also for a null location. Otherwise the nanoseconds are divided by 1,000,000;
     * for example, 5,000,000,000 ns becomes 5000 ms.
     */
    private static long getSystemLocationElapsedRealtime(Location location) {
        if (location == null || Build.VERSION.SDK_INT < 17) {
            return SystemClock.elapsedRealtime();
        } else {
            return location.getElapsedRealtimeNanos() / 1000000;
        }

    }

    /**
     * The inverse of the method above: milliseconds are multiplied by 1,000,000, so 5000 ms
     * becomes 5,000,000,000 ns. It does nothing on a null location or before API 17.
     */
    private static void setSystemLocationElapsedRealtime(Location location, long elapsedRealtime) {
        if (location == null || Build.VERSION.SDK_INT < 17) {
            return;
        } else {
            location.setElapsedRealtimeNanos(elapsedRealtime * 1000000);
        }

    }

    public int getFlpStrategyVersion() {
        return flpStrategyVersion;
    }

    @Override
    public String toString() {
        // Eight comma-separated values in a fixed order, ending with source. The VDR and
        // statistics fields are left out.
        return timestamp + ","
                + longitude + ","
                + latitude + ","
                + altitude + ","
                + accuracy + ","
                + bearing + ","
                + speed + ","
                + source;
    }

    /**
     * get app system provider string
     */
    public String getProviderString() {
        // Sources 2, 3 and 8 give "flp"; 4, 5 and 7 give "vdr"; 6 gives "inertial"; 11–12 and
        // 13–16 give the two bluetooth labels. Every other value, including the 1 set by the
        // Location constructors and the default 0, falls through to "gps".
        switch (this.source) {
            case 2:
            case 3:
            case 8:
                return "flp";
            case 4:
            case 5:
            case 7:
                return "vdr";
            case 6:
                return "inertial";
            case 11:
            case 12:
                return "bluetooth-gps";
            case 13:
            case 14:
            case 15:
            case 16:
                return "bluetooth-flp";
            default:
                return "gps";
        }
    }
}
