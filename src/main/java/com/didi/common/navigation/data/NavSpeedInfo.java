/*
 * Mutable holder for speed readings: the current GPS speed, the average speed, an icon-kind int
 * for each, and a float distance. Every field starts at 0 and is set through its setter. toString
 * renders all five in a fixed order for logging.
 */
package com.didi.common.navigation.data;

import androidx.annotation.Keep;

@Keep
public class NavSpeedInfo {
    private int gpsSpeed;
    private int speedIconKind;
    private int averageSpeed;
    private int averSpeedIconKind;
    /**
     * The only float field; toString prints it with a decimal part, for example 120.5.
     */
    private float remanenDistance;

    public int getAverSpeedIconKind() {
        return averSpeedIconKind;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public int getGpsSpeed() {
        return gpsSpeed;
    }

    public float getRemanenDistance() {
        return remanenDistance;
    }

    public int getSpeedIconKind() {
        return speedIconKind;
    }

    public void setAverSpeedIconKind(int averSpeedIconKind) {
        this.averSpeedIconKind = averSpeedIconKind;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setGpsSpeed(int gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    public void setRemanenDistance(float remanenDistance) {
        this.remanenDistance = remanenDistance;
    }

    public void setSpeedIconKind(int speedIconKind) {
        this.speedIconKind = speedIconKind;
    }

    /**
     * Example: gpsSpeed 60, speedIconKind 1, averageSpeed 55, averSpeedIconKind 0 and
     * remanenDistance 120.5f give "speed:60, speedKind:1, averSpeed:55, averKind:0,
     * distance:120.5".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();


        builder.append("speed:")
                .append(gpsSpeed)
                .append(", speedKind:")
                .append(speedIconKind)
                .append(", averSpeed:")
                .append(averageSpeed)
                .append(", averKind:")
                .append(averSpeedIconKind)
                .append(", distance:")
                .append(remanenDistance);

        return builder.toString();
    }
}
