/*
 * Plain mutable record of one dead-reckoning estimate, stored on a DLocation under its class by
 * putDLocationExtra and read back with getDLocationExtra(DLocationExtraVDRInfo.class). Fields pair
 * values with confidences and integer source codes. Setters store anything given with no range
 * check, and nothing is synchronized. Defaults differ by group, so an unset value must be
 * recognised field by field: 0 for position, pitch, roll, speed, times and source codes; -1 for
 * accuracies, confidences, the bearing, angle differences and the status and error codes; and 1
 * for vdrAllSceneConfidence4Use.
 */
package com.didichuxing.bigdata.dp.locsdk.common;

/** Dead-reckoning (ESKF) state attached to a DLocation: position, attitude, their confidences and sources. */
public class DLocationExtraVDRInfo extends DLocationExtra {
    /**
     * Position defaults to 0 rather than -1, so an untouched record reads as the point 0,0 at
     * altitude 0.
     */
    private double longitude = 0;
    private double latitude = 0;
    private double altitude = 0;
    /**
     * Both accuracies start at -1, so a negative value means none was stored, unless a setter
     * stored a negative number.
     */
    private float horizontalAccuracy = -1f;
    private float verticalAccuracy = -1f;
    /**
     * The bearing starts at -1, while pitch and roll start at 0, which is also a level reading.
     * All three confidences below start at -1.
     */
    private float vdrBearing = -1f;
    private float pitch = 0f;
    private float roll = 0f;
    private float vdrBearingConfidence = -1f;
    private float pitchConfidence = -1f;
    private float rollConfidence = -1f;
    /**
     * Each source code defaults to 0, whereas its matching confidence defaults to -1.
     */
    private int vdrBearingSrc = 0;
    private int pitchSrc = 0;
    private int rollSrc = 0;
    private int horizontalSrc = 0;
    private int verticalSrc = 0;
    /**
     * Speed follows the same pattern as the angles: value 0, confidence -1 and source 0 by
     * default.
     */
    private float speed = 0f;
    private float speedConfidence = -1f;
    private int speedSrc = 0;
    /**
     * Both times are longs starting at 0L. timestampMs is in milliseconds by its name, while
     * timeGap has no unit stated here.
     */
    private long timeGap = 0L;
    private long timestampMs = 0L;
    /**
     * Defaults to -1 like the status and error codes below, unlike eskfSrc, which follows the
     * source codes at 0.
     */
    private int vdrSource4Statistics = -1;
    private int eskfSrc = 0;
    private int staticStatus = -1;
    /**
     * Both angle differences start at -1 as floats.
     */
    private float vdrAngleDiff = -1f;
    private float vdrAngleDiffThree = -1f;
    private int vdrRecallState = -1;
    /**
     * The only field that starts at 1, so a reader checking for an untouched value must compare
     * against 1 here, not 0 or -1.
     */
    private int vdrAllSceneConfidence4Use = 1;
    private int vdrErrorCode = -1;
    private int fusionStatus = -1;
    private int slopeStatus = -1;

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

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public void setHorizontalAccuracy(float horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public float getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public void setVerticalAccuracy(float verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    public float getVdrBearing() {
        return vdrBearing;
    }

    public void setVdrBearing(float vdrBearing) {
        // Stores any float as given; negative values or values above 360 are not normalised.
        this.vdrBearing = vdrBearing;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public float getVdrBearingConfidence() {
        return vdrBearingConfidence;
    }

    public void setVdrBearingConfidence(float vdrBearingConfidence) {
        this.vdrBearingConfidence = vdrBearingConfidence;
    }

    public float getPitchConfidence() {
        return pitchConfidence;
    }

    public void setPitchConfidence(float pitchConfidence) {
        this.pitchConfidence = pitchConfidence;
    }

    public float getRollConfidence() {
        return rollConfidence;
    }

    public void setRollConfidence(float rollConfidence) {
        this.rollConfidence = rollConfidence;
    }

    public int getVdrBearingSrc() {
        return vdrBearingSrc;
    }

    public void setVdrBearingSrc(int vdrBearingSrc) {
        this.vdrBearingSrc = vdrBearingSrc;
    }

    public int getPitchSrc() {
        return pitchSrc;
    }

    public void setPitchSrc(int pitchSrc) {
        this.pitchSrc = pitchSrc;
    }

    public int getRollSrc() {
        return rollSrc;
    }

    public void setRollSrc(int rollSrc) {
        this.rollSrc = rollSrc;
    }

    public int getHorizontalSrc() {
        return horizontalSrc;
    }

    public void setHorizontalSrc(int horizontalSrc) {
        this.horizontalSrc = horizontalSrc;
    }

    public int getVerticalSrc() {
        return verticalSrc;
    }

    public void setVerticalSrc(int verticalSrc) {
        this.verticalSrc = verticalSrc;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeedConfidence() {
        return speedConfidence;
    }

    public void setSpeedConfidence(float speedConfidence) {
        this.speedConfidence = speedConfidence;
    }

    public int getSpeedSrc() {
        return speedSrc;
    }

    public void setSpeedSrc(int speedSrc) {
        this.speedSrc = speedSrc;
    }

    public long getTimeGap() {
        return timeGap;
    }

    public void setTimeGap(long timeGap) {
        this.timeGap = timeGap;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public void setTimestampMs(long timestampMs) {
        // Independent of the owning DLocation's time and elapsedRealtimeMs; nothing here keeps
        // them in step.
        this.timestampMs = timestampMs;
    }

    public int getVdrSource4Statistics() {
        return vdrSource4Statistics;
    }

    public void setVdrSource4Statistics(int vdrSource4Statistics) {
        this.vdrSource4Statistics = vdrSource4Statistics;
    }

    public int getEskfSrc() {
        return eskfSrc;
    }

    public void setEskfSrc(int eskfSrc) {
        this.eskfSrc = eskfSrc;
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

    public float getVdrAngleDiffThree() {
        return vdrAngleDiffThree;
    }

    public void setVdrAngleDiffThree(float vdrAngleDiffThree) {
        this.vdrAngleDiffThree = vdrAngleDiffThree;
    }

    public int getVdrRecallState() {
        return vdrRecallState;
    }

    public void setVdrRecallState(int vdrRecallState) {
        this.vdrRecallState = vdrRecallState;
    }

    public int getVdrAllSceneConfidence4Use() {
        return vdrAllSceneConfidence4Use;
    }

    public void setVdrAllSceneConfidence4Use(int vdrAllSceneConfidence4Use) {
        this.vdrAllSceneConfidence4Use = vdrAllSceneConfidence4Use;
    }

    public int getVdrErrorCode() {
        return vdrErrorCode;
    }

    public void setVdrErrorCode(int vdrErrorCode) {
        this.vdrErrorCode = vdrErrorCode;
    }

    public int getFusionStatus() {
        return fusionStatus;
    }

    public void setFusionStatus(int fusionStatus) {
        this.fusionStatus = fusionStatus;
    }

    public int getSlopeStatus() {
        return slopeStatus;
    }

    public void setSlopeStatus(int slopeStatus) {
        this.slopeStatus = slopeStatus;
    }
}
