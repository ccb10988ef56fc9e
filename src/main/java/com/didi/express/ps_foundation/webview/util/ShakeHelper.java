/*
 * Detects one shake from accelerometer samples and reports it to an OnShakeUpdateListener.
 * registerSensor starts delivery, and the inner listener samples at most once per interval ms.
 * When a shake is found, the listener unregisters before calling onShake, so each registration
 * reports at most one shake. If no sensor service or accelerometer is available, onFail(errorCode)
 * is called, but only when the listener is set before registerSensor.
 */
package com.didi.express.ps_foundation.webview.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇事件监听
 */
public class ShakeHelper {
    /**
     * interval is the minimum gap in ms between processed samples, and threshold is compared with
     * the scaled speed computed below.
     */
    public int interval = 100;
    public int threshold = 20;
    public int errorCode = 1;
    public int maxRetry = 3;
    /**
     * lastUpdate starts at 0, so on the first sample timeInterval is the whole current time. The
     * speed is then near zero, and that sample only seeds lastX/Y/Z.
     */
    public long lastUpdate;
    public float lastX, lastY, lastZ;

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public OnShakeUpdateListener shakeListener;

    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            Sensor mySensor = sensorEvent.sensor;
            if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                long curTime = System.currentTimeMillis();

                long timeInterval = (curTime - lastUpdate);
                if (timeInterval < interval) {
                    return;
                }

                lastUpdate = curTime;

                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];

                float dX = x - lastX;
                float dY = y - lastY;
                float dZ = z - lastZ;

                lastX = x;
                lastY = y;
                lastZ = z;

                //速度
                double speed = (Math.sqrt(dX * dX + dY * dY + dZ * dZ) / timeInterval) * 100;

                if (speed >= threshold) {
                    // Unregistering before the callback stops further onShake calls from queued
                    // events. A listener that wants more shakes must call registerSensor again.
                    unregisterSensor();
                    if (shakeListener != null) {
                        shakeListener.onShake();
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public ShakeHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setShakeListener(OnShakeUpdateListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    public void registerSensor() {
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                // SENSOR_DELAY_GAME delivers events often, and the interval check throttles them.
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            } else if (shakeListener != null) {
                shakeListener.onFail(errorCode);
            }
        } else {
            if (shakeListener != null) {
                shakeListener.onFail(errorCode);
            }
        }
    }

    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }
}
