/*
 * Holds one identifyShade outcome: the base direction and per-side SNR averages copied from the
 * newest snapshot, plus a shade tag for each side. Tags start as UNKNOWN, and the manager sets
 * them to NO_SHADE or SHADE_DETECTED. In the absolute-gap case only the weaker side's tag is set.
 */
package com.didi.flp.gnss;

public class GnssShadeIdentifyResult {
    /**
     * UNKNOWN is the starting tag, and it is also what computeShadeTag returns for null or empty
     * input.
     */
    public static final int UNKNOWN = -1;
    public static final int NO_SHADE = 0;
    public static final int SHADE_DETECTED = 1;
    /**
     * In degrees, copied from the newest snapshot's shade identification base direction.
     */
    private float baseDirection;
    //顺时针遮挡判断
    private int clockwiseShadeTag = UNKNOWN;
    //逆时针遮挡判断
    private int anticlockwiseShadeTag = UNKNOWN;
    //顺时针方向信号质量平均值
    private float clockwiseSnrAvg;
    //逆时针方向信号质量平均值
    private float anticlockwiseSnrAvg;

    public GnssShadeIdentifyResult() {
    }


    public int getClockwiseShadeTag() {
        return clockwiseShadeTag;
    }

    public void setClockwiseShadeTag(int clockwiseShadeTag) {
        this.clockwiseShadeTag = clockwiseShadeTag;
    }

    public int getAnticlockwiseShadeTag() {
        return anticlockwiseShadeTag;
    }

    public void setAnticlockwiseShadeTag(int anticlockwiseShadeTag) {
        this.anticlockwiseShadeTag = anticlockwiseShadeTag;
    }

    public float getClockwiseSnrAvg() {
        return clockwiseSnrAvg;
    }

    public void setClockwiseSnrAvg(float clockwiseSnrAvg) {
        this.clockwiseSnrAvg = clockwiseSnrAvg;
    }

    public float getAnticlockwiseSnrAvg() {
        return anticlockwiseSnrAvg;
    }

    public void setAnticlockwiseSnrAvg(float anticlockwiseSnrAvg) {
        this.anticlockwiseSnrAvg = anticlockwiseSnrAvg;
    }

    public float getBaseDirection() {
        return baseDirection;
    }

    public void setBaseDirection(float baseDirection) {
        this.baseDirection = baseDirection;
    }

    @Override
    public String toString() {
        return "GnssShadeIdentifyResult{" +
                "baseDirection=" + baseDirection +
                ", clockwiseShadeTag=" + clockwiseShadeTag +
                ", anticlockwiseShadeTag=" + anticlockwiseShadeTag +
                ", clockwiseSnrAvg=" + clockwiseSnrAvg +
                ", anticlockwiseSnrAvg=" + anticlockwiseSnrAvg +
                '}';
    }

}
