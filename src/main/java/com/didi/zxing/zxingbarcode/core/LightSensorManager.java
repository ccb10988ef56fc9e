/*
 * Watches the ambient light sensor and reports, at most once per 200 ms, whether the reading is
 * dark enough for the torch. register and unregister do nothing on a device without a light
 * sensor. Readings go to the single listener set through setListener.
 */
package com.didi.zxing.zxingbarcode.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 预览控制中启动手电筒的感知组件
 */
public class LightSensorManager implements SensorEventListener {

    public static final int SENSOR_DEBOUNCE_MS = 200;
    public static final float LUX_THRESHOLD = 40.0f;

    public final SensorManager sensorManager;
    public final Sensor lightSensor;
    public long lastEventTime = 0L;
    public OnLightEventListener listener;

    public LightSensorManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no light sensor, which is why register
        // and unregister check for it.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    public void register() {
        if (sensorManager != null && lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void setListener(OnLightEventListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        if (sensorManager != null && lightSensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // Wall-clock debounce: an event 150 ms after the last accepted one is dropped without
        // updating lastEventTime.
        if (now - lastEventTime < SENSOR_DEBOUNCE_MS) return;
        lastEventTime = now;

        float lux = event.values[0];

        if (listener != null) {
            // Example: 35 lux, or exactly 40, reports true (dark), while 41 reports false.
            listener.onLightChanged(lux <= LUX_THRESHOLD);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnLightEventListener {
        void onLightChanged(boolean lightDarkEnough);
    }
}
