/*
 * Mutable location value plus static factories that copy platform or internal location objects
 * into it. Each factory sets a provider string and tags the coordinate system using the
 * COORDINATE_TYPE constants. The factories for platform Location copy the coordinates unchanged
 * and label them GCJ-02. The internal-location factories also fill the strategy and
 * simplified-strategy strings through StringUtils, and the newest one copies VDR bearing data. The
 * VDR-related fields and several version fields start at -1 to mark them as unset.
 */
package com.didi.flp.data_structure;

import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import com.didi.flp.utils.StringUtils;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.flp.v2.entity.InternalLocation;

public class FLPLocation {

    private double altitude;
    private double longitude;
    private double latitude;
    private long timestamp;
    private long elapsedRealtime;
    private float accuracy;
    private float bearing;
    private float speed;
    private String provider;
    /**
     * Holds one of the COORDINATE_TYPE values; left unset it is 0, which reads as WGS84.
     */
    private int coordinateType;
    /**
     * Filled by StringUtils.buildStrategy in the internal-location factories; null for GPS
     * factories.
     */
    private String strategy;
    private String simplifiedStrategy;
    // 和VDR有关字段
    private float vdrBearing = -1;
    /**
     * -1 until transInternalLocation2FLP copies VDR data.
     */
    private float vdrBearingConfidence = -1;
    /**
     * -1 until copied; only set together with the VDR bearing.
     */
    private int staticStatus = -1;
    private int vdrAllSceneConfidence4Use = 1;  // 根据虚拟航向角使用策略，将所有可用的vdrbearing置信度提供给业务方

    public int getVdrAllSceneConfidence4Use() {
        return vdrAllSceneConfidence4Use;
    }

    public void setVdrAllSceneConfidence4Use(int vdrBearingSrc) {
        this.vdrAllSceneConfidence4Use = vdrBearingSrc;
    }

    /**
     * Copied from the internal location only in transInternalLocation2FLP; otherwise stays -1.
     */
    private int flpStrategyVersion = -1;
    /**
     * Not set by any factory here, so it stays -1 unless the setter is called.
     */
    private double lineDirection = -1;

    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    public static final String PROVIDER_FLP = "flp";
    public static final String PROVIDER_INERTIAL = "inertial";
    public static final String PROVIDER_VDR = "vdr";
    public static final String PROVIDER_GPS = "gps";
    public static final String PROVIDER_NLP = "nlp";
    public static final String PROVIDER_BLUETOOTH_GPS = "bluetooth-gps";
    public static final String PROVIDER_BLUETOOTH_FLP = "bluetooth-flp";

    /**
     * All fields keep their defaults, so coordinateType is 0 (WGS84) and the VDR fields are -1.
     */
    public FLPLocation() {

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

    /**
     * Milliseconds since boot, as produced by getSystemLocationElapsedRealtime or copied from an
     * internal location.
     */
    public long getElapsedRealtime() {
        return elapsedRealtime;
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

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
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

    public String getSimplifiedStrategy() {
        return simplifiedStrategy;
    }

    public void setSimplifiedStrategy(String simplifiedStrategy) {
        this.simplifiedStrategy = simplifiedStrategy;
    }

    public int getFlpStrategyVersion() {
        return flpStrategyVersion;
    }

    public void setFlpStrategyVersion(int flpStrategyVersion) {
        this.flpStrategyVersion = flpStrategyVersion;
    }

    public double getLineDirection() {
        return lineDirection;
    }

    public void setLineDirection(double lineDirection) {
        this.lineDirection = lineDirection;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("lon:").append(StringUtils.formatDecimal(longitude, 5))
        .append(",lat:").append(StringUtils.formatDecimal(latitude, 5))
        .append(",alt:").append(StringUtils.formatDecimal(altitude, 5))
        .append(",ts:").append(timestamp)
        .append(",acc:").append(StringUtils.formatDecimal(accuracy, 2))
        .append(",ber:").append(StringUtils.formatDecimal(bearing, 2))
        .append(",spd:").append(StringUtils.formatDecimal(speed, 2))
        .append(",prd:").append(provider)
        .append(",coortype:").append(coordinateType)    // 脚标表示坐标系类型，0：WGS84；1：GCJ02
        .append(",vb").append(vdrBearing)
        .append(",vdc").append(vdrBearingConfidence)
        .append(",vs").append(staticStatus)
        .append(",strategy:").append(strategy);
        return stringBuilder.toString();
    }

    /**
     * Coordinates are copied unchanged yet labelled GCJ-02, so callers pass locations already in
     * that system; a null loc throws on the first getter.
     */
    public static FLPLocation transOriginGPS2FLP(Location loc) {
        FLPLocation location = new FLPLocation();
        location.setLongitude(loc.getLongitude());
        location.setLatitude(loc.getLatitude());
        location.setAltitude(loc.getAltitude());
        location.setBearing(loc.getBearing());
        location.setSpeed(loc.getSpeed());
        location.setAccuracy(loc.getAccuracy());
        location.setTimestamp(loc.getTime());
        location.setElapsedRealtime(getSystemLocationElapsedRealtime(loc));
        location.setProvider(PROVIDER_GPS);
        location.setCoordinateType(COORDINATE_TYPE_GCJ02);
        return location;
    }

    /**
     * Same copy as transOriginGPS2FLP, differing only in the bluetooth-gps provider tag.
     */
    public static FLPLocation transBTGPS2FLP(Location loc) {
        FLPLocation location = new FLPLocation();
        location.setLongitude(loc.getLongitude());
        location.setLatitude(loc.getLatitude());
        location.setAltitude(loc.getAltitude());
        location.setBearing(loc.getBearing());
        location.setSpeed(loc.getSpeed());
        location.setAccuracy(loc.getAccuracy());
        location.setTimestamp(loc.getTime());
        location.setElapsedRealtime(getSystemLocationElapsedRealtime(loc));
        location.setProvider(PROVIDER_BLUETOOTH_GPS);
        location.setCoordinateType(COORDINATE_TYPE_GCJ02);
        return location;
    }

    @Deprecated
    public static FLPLocation transVDRAndGPS2FLP(InternalLocation loc, boolean debugModel, int simpleStategyVer) {
        FLPLocation location = new FLPLocation();
        location.setLongitude(loc.getLongitude());
        location.setLatitude(loc.getLatitude());
        location.setAltitude(loc.getAltitude());
        location.setBearing(loc.getBearing());
        location.setSpeed(loc.getSpeed());
        location.setAccuracy(loc.getAccuracy());
        location.setTimestamp(loc.getTimestamp());
        location.setElapsedRealtime(loc.getElapsedRealtime());
        location.setProvider(loc.getProviderString());
        if (PROVIDER_INERTIAL.equals(location.getProvider())) {
            location.setCoordinateType(COORDINATE_TYPE_GCJ02);
        } else {
            location.setCoordinateType(COORDINATE_TYPE_WGS84);
        }
        location.setStrategy(StringUtils.buildStrategy(loc, debugModel, false, false));
        location.setSimplifiedStrategy(StringUtils.buildSimplifiedStrategy(loc, false, simpleStategyVer));
        return location;
    }

    @Deprecated
    public static FLPLocation transFusedLocation2FLP(GPSInternalWrapper fusedLocation, InternalLocation loc, boolean debugModel, int simpleStategyVer) {
        FLPLocation location = new FLPLocation();
        location.setLongitude(fusedLocation.fusion_lon_);
        location.setLatitude(fusedLocation.fusion_lat_);
        location.setAltitude(loc.getAltitude());
        location.setBearing(loc.getBearing());
        location.setSpeed(loc.getSpeed());
        location.setAccuracy(fusedLocation.accuracy);
        location.setTimestamp(loc.getTimestamp());
        location.setElapsedRealtime(loc.getElapsedRealtime());
        location.setProvider(PROVIDER_FLP);
        location.setCoordinateType(COORDINATE_TYPE_GCJ02);
        location.setStrategy(StringUtils.buildStrategy(loc, true, debugModel, true));
        location.setSimplifiedStrategy(StringUtils.buildSimplifiedStrategy(loc, debugModel, simpleStategyVer));
        return location;
    }

    /**
     * Copies the coordinate type from the internal location instead of fixing it. The strategy
     * strings also take the GPS fix, predicted GPS rate, VDR location and source code.
     */
    public static FLPLocation transInternalLocation2FLP(com.didi.flp.v2.entity.InternalLocation loc,int recogVerNumber,int simpleStategyVer,Location gps,float predictGpsRate,DidiVDRLocation didiVDRLocation,int locSrc) {
        FLPLocation location = new FLPLocation();
        location.setLongitude(loc.getLongitude());
        location.setLatitude(loc.getLatitude());
        location.setAltitude(loc.getAltitude());
        location.setBearing(loc.getBearing());
        location.setSpeed(loc.getSpeed());
        location.setAccuracy(loc.getAccuracy());
        location.setTimestamp(loc.getTimestamp());
        location.setElapsedRealtime(loc.getElapsedRealtime());
        location.setProvider(loc.getProviderString());
        location.setCoordinateType(loc.getCoordinateType());
        location.setFlpStrategyVersion(loc.getFlpStrategyVersion());
        // VDR fields are copied only if the bearing or the static status is non-negative;
        // otherwise they keep their -1 defaults.
        if(loc.getVdrBearing()>=0 || loc.getStaticStatus()>=0) {
            //virtual bearing
            float vdrBearing = loc.getVdrBearing();
            // A bearing of exactly 0 is reported as 360, e.g. 0 becomes 360 while 90 stays 90.
            vdrBearing = vdrBearing == 0 ? 360 : vdrBearing;
            location.setVdrBearing(vdrBearing);
            location.setVdrBearingConfidence(loc.getVdrBearingConfidence());
            location.setStaticStatus(loc.getStaticStatus());
        }
        location.setVdrAllSceneConfidence4Use(loc.getVdrAllSceneConfidence4Use());
        // Stays -1 when no VDR location is given, and that value is passed into both strategy
        // builders.
        int vdrFusionStatus = -1;
        if (null != didiVDRLocation) {
            vdrFusionStatus = didiVDRLocation.fusionStatus;
        }
        location.setStrategy(StringUtils.buildStrategy(loc,vdrFusionStatus));
        location.setSimplifiedStrategy(StringUtils.buildSimplifiedStrategy(loc,recogVerNumber,simpleStategyVer,gps,predictGpsRate,didiVDRLocation,locSrc,vdrFusionStatus));
        return location;
    }

    /**
     * On API 17 and above the fix's own nanosecond time is converted to milliseconds, e.g.
     * 5,000,000,000 ns gives 5000 ms. Otherwise, or for a null location, it uses the current
     * elapsed time, i.e. when the conversion runs rather than when the fix was taken.
     */
    private static long getSystemLocationElapsedRealtime(Location location) {
        if (location != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return location.getElapsedRealtimeNanos() / (1000 * 1000);
        } else {
            return SystemClock.elapsedRealtime();
        }
    }
}
