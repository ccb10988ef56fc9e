package com.didi.common.sensor;

/**
 * Told the device heading: azimuth, pitch and roll in degrees.
 */
public interface OrientationListener {
    void onOrientationChanged(float azimuth, float pitch, float roll);
}
