package com.didichuxing.dfbasesdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects accelerometer and gyroscope readings while a security page is on screen. init binds the
 * sensor service, start begins a new collection, resumeListening() and pauseListening() attach and detach the listener when
 * the page comes to the front and leaves it, stop ends the collection.
 */
public class SensorDelegate {

    /** Readings kept at most, the oldest are dropped. */
    public static final int MAX_SAMPLES = 500;

    private static SensorManager sensorManager;
    private static boolean started;
    private static boolean listening;
    private static final List<float[]> samples = new ArrayList<>();

    private static final SensorEventListener LISTENER = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            synchronized (samples) {
                if (samples.size() >= MAX_SAMPLES) {
                    samples.remove(0);
                }
                float[] v = new float[4];
                v[0] = event.sensor != null ? event.sensor.getType() : 0;
                System.arraycopy(event.values, 0, v, 1, Math.min(3, event.values.length));
                samples.add(v);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void init(Context context) {
        if (context != null && sensorManager == null) {
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }
    }

    public static void start() {
        synchronized (samples) {
            samples.clear();
        }
        started = true;
        resumeListening();
    }

    /** The page is in front: listen while a collection runs. */
    public static void resumeListening() {
        if (!started || listening || sensorManager == null) {
            return;
        }
        Sensor acc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (acc != null) {
            sensorManager.registerListener(LISTENER, acc, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (gyro != null) {
            sensorManager.registerListener(LISTENER, gyro, SensorManager.SENSOR_DELAY_NORMAL);
        }
        listening = true;
    }

    /** The page left the front: stop listening, keep what was collected. */
    public static void pauseListening() {
        if (listening && sensorManager != null) {
            sensorManager.unregisterListener(LISTENER);
        }
        listening = false;
    }

    public static void stop() {
        pauseListening();
        started = false;
    }

    /** Readings of the current collection: {sensor type, x, y, z}. */
    public static List<float[]> getSamples() {
        synchronized (samples) {
            return new ArrayList<>(samples);
        }
    }
}
