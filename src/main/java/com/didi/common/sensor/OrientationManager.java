/*
 * Turns the device's rotation-vector sensor into a compass heading in whole degrees and passes it
 * to the registered OrientationListener objects. A shared instance, created on first request,
 * holds the SensorManager. The sensor is registered when the first listener is added. It is
 * unregistered when the last listener is removed or stop() is called. Each sensor event builds a
 * rotation matrix, reads the azimuth and hands it to every listener.
 */
package com.didi.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.didi.common.map.util.CollectionUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class OrientationManager extends OrientationEventListener implements SensorEventListener {

    /**
     * A copy-on-write list lets onSensorChanged iterate over a snapshot while listeners are added
     * or removed.
     */
    public CopyOnWriteArrayList<OrientationListener> listeners = new CopyOnWriteArrayList<>();

    // 旋转矩阵
    public final float[] rotationMatrix = new float[9];

    public final float[] orientationAngles = new float[3];

    public static OrientationManager instance;
    public Context context;
    public SensorManager sensorManager;
    public boolean sensorEnabled = true;

    public OrientationManager(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static OrientationManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so the long-lived instance does not keep an
            // Activity context.
            instance = new OrientationManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addListener(OrientationListener listener) {
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
        // Registration happens only when the count goes from zero to one, and duplicates return
        // early above, so the sensor is never registered twice.
        if (listeners.size() == 1) {
            try {
                if (sensorEnabled) {
                    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                    if (sensor != null) {
                        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    public void stop() {
        // Drops all listeners at once, whereas removeListener unregisters only when the list
        // becomes empty.
        listeners.clear();
        if (sensorEnabled && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public synchronized void removeListener(OrientationListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        listeners.remove(listener);
        if (CollectionUtil.isEmpty(listeners)) {
            if (sensorEnabled) {
                sensorManager.unregisterListener(this);
            }
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!sensorEnabled) {
            return;
        }
        if (CollectionUtil.isEmpty(listeners) || event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }

        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        // The azimuth in the range -180..180 is shifted into 0..359, for example -90 gives 270 %
        // 360 = 270 and 45 gives 405 % 360 = 45.
        int degrees = (int) (Math.toDegrees(SensorManager
                .getOrientation(rotationMatrix, orientationAngles)[0])+360.0) %360;
        for (OrientationListener listener : listeners) {
            if (listener != null) {
                // Only the heading is reported, and the other two arguments are always 0.
                listener.onOrientationChanged(degrees, 0, 0);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public float lastDegrees;
    public int lastOrientation;
}
