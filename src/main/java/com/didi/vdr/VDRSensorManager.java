/*
 * Keeps one shared registration of accelerometer, gyroscope, magnetometer and barometer listeners
 * with the Android SensorManager, opened when the first VDRSensorListener is added and closed when
 * the last is removed. Which sensors are registered, and which fallbacks are tried, depends on
 * flags read from VDRApolloProxy. Each SensorEvent is stamped with a wall-clock time and then
 * fanned out to listeners in two ways: down-sampled or raw callbacks, and interval-throttled
 * four-value samples carrying the microsecond gap since the last forwarded sample. The per-sensor
 * timestamps, the listener set and the SensorManager reference are shared state that stop()
 * resets, and init() must run first or start() does nothing.
 */
package com.didi.vdr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.didi.vdr.omegautils.SensorDataOmegaUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Singleton that owns the sensor registration. addListener and removeListener are synchronized so
 * that start and stop run one at a time, while events arrive on the thread of the Handler given to
 * init.
 */
public class VDRSensorManager {
    /**
     * Type codes passed to dispatchSample to pick the matching sample callback.
     */
    private static final int ACC_INDEX = 0;
    private static final int GYRO_INDEX = 1;
    private static final int PRESSURE_INDEX = 2;
    private static final int MAG_INDEX = 3;

    /**
     * Holder class: the JVM creates INSTANCE once, on the first getInstance call.
     */
    private static class InstanceHolder {
        static final VDRSensorManager INSTANCE = new VDRSensorManager();
    }

    private VDRSensorManager() {
    }

    public static VDRSensorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Must run before the first addListener, because start and stop return at once while mContext
     * is null. If reading the configured delay throws, sensorDelay keeps its default of 20000
     * microseconds.
     */
    public void init(Context context, Handler handler) {
        mContext = context;
        this.handler = handler;
        try {
            sensorDelay = VDRApolloProxy.getSensorDelay();
            LogHelper.getInstance().log("mSensorDelay:" + sensorDelay);
        } catch (Exception e) {
            LogHelper.getInstance().log(Log.getStackTraceString(e));
        }
    }

    /**
     * Called only from addListener, when the listener set is empty. The result of registerSensors
     * is only logged, so the listener is added even when no sensor could be registered.
     */
    private void start() {
        if (mContext == null) {
            return;
        }
        try {
            // The manager is kept in a field because hasSensor, registerSensors and
            // unregisterSensors all read it, and stop sets it back to null.
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

            if (mSensorManager == null) {
                return;
            }
        } catch (Throwable e) {
            return;
        }
        boolean registered = registerSensors();
        LogHelper.getInstance().log("Sensor start:" + registered);
    }

    /**
     * Resets everything start set up. The timestamps return to 0 so that the first event after a
     * restart only seeds them and is not measured against a sample from the previous session.
     */
    private void stop() {
        if (mContext == null) {
            return;
        }
        if (mSensorManager != null) {
            unregisterSensors();
            mSensorManager = null;
        }
        listeners.clear();
        lastAccTimestamp = 0;
        lastGyroTimestamp = 0;
        lastPressureTimestamp = 0;
        lastMagTimestamp = 0;
    }

    /**
     * True when the device lists at least one sensor of this type. It is checked before each
     * getDefaultSensor call so that registerListener is only tried for sensors that exist.
     */
    private boolean hasSensor(int type) {
        List<Sensor> sensors = mSensorManager.getSensorList(type);
        return sensors != null && !sensors.isEmpty();
    }

    /**
     * Registers the shared listener on the Handler and returns whether enough sensors were
     * registered for start to proceed. The rules differ by branch: with monitoring on, an
     * accelerometer or a gyroscope is enough; with it off, the accelerometer is required, plus a
     * magnetometer or a gyroscope.
     */
    private boolean registerSensors() {
        // Monitoring branch: each outcome is recorded in params, and the map is sent with the same
        // event name whether registration fails, succeeds or throws.
        if (VDRApolloProxy.isSensorMonitorEnabled()) {
            HashMap<String, Object> params = new HashMap<>();

            try {
                boolean acc_status = false;
                // With the default sensorDelay of 20000 microseconds the requested rate is about
                // 50 Hz.
                if (hasSensor(Sensor.TYPE_ACCELEROMETER)
                        && mSensorManager.registerListener(
                        sensorEventListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        sensorDelay, handler)) {
                    acc_status = true;
                    params.put("android_acc_register_status", "android_acc_register_success");
                } else {
                    params.put("android_acc_register_status", "android_acc_register_failed");
                }

                // 注册未校准加速度计
                if (!acc_status) {
                    // The uncalibrated accelerometer is tried only when the calibrated one failed,
                    // and its result overwrites the same status key.
                    if (hasSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED)
                            && mSensorManager.registerListener(
                            sensorEventListener,
                            mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED),
                            sensorDelay, handler)) {
                        acc_status = true;
                        params.put("android_acc_register_status", "android_unacc_register_success");
                    } else {
                        params.put("android_acc_register_status", "android_unacc_register_failed");
                    }

                }

                boolean gyro_status = false;
                // When the configuration marks the gyroscope as virtual, no gyroscope is
                // registered at all, so gyro_status stays false.
                if (!VDRApolloProxy.isVirtualGyroscope()) {
                    params.put("android_virtual_gyroscope", "android_is_not_virtual_gyroscope");

                    /*
                     * 注册真实陀螺仪
                     */
                    if (hasSensor(Sensor.TYPE_GYROSCOPE)
                            && mSensorManager.registerListener(
                            sensorEventListener,
                            mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                            sensorDelay, handler)) {
                        gyro_status = true;
                        params.put("android_gyro_register_status", "android_gyro_register_success");
                    } else {
                        params.put("android_gyro_register_status", "android_gyro_register_failed");
                    }

                    // 注册未校准陀螺仪
                    if (!gyro_status) {
                        // The uncalibrated gyroscope type exists only from API 18
                        // (JELLY_BEAN_MR2), hence the version check before it is used as a
                        // fallback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                                && hasSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)
                                && mSensorManager.registerListener(
                                sensorEventListener,
                                mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED),
                                sensorDelay, handler)) {
                            gyro_status = true;
                            params.put("android_gyro_register_status", "android_ungyro_register_success");
                        } else {
                            params.put("android_gyro_register_status", "android_ungyro_register_failed");
                        }
                    }
                } else {
                    params.put("android_virtual_gyroscope", "android_is_virtual_gyroscope");
                    LogHelper.getInstance().log("Device is virtual gyroscope,no register");
                }

                // 注册磁力计
                if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD)
                        && mSensorManager.registerListener(
                        sensorEventListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                        sensorDelay, handler)) {
                    // The magnetometer result is only recorded; it does not affect the return
                    // value in this branch.
                    params.put("android_mag_register_status", "android_mag_register_success");
                } else {
                    params.put("android_mag_register_status", "android_mag_register_failed");
                }

                // 注册压力传感器
                if (hasSensor(Sensor.TYPE_PRESSURE)
                        && mSensorManager.registerListener(
                        sensorEventListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE),
                        1000000, handler)) {
                    // The barometer is registered at 1000000 microseconds, about one event per
                    // second, whatever sensorDelay is.
                    params.put("android_pres_register_status", "android_pres_register_success");
                } else {
                    params.put("android_pres_register_status", "android_pres_register_failed");
                }

                // Only the case where both motion sensors failed returns false; one of the two is
                // enough for success.
                if (!acc_status && !gyro_status) {
                    params.put("android_imu_register_status", "android_imu_register_failed");
                    params.put("device_model", WsgSecInfo.model());
                    params.put("order_id", VDRSensorTraceManager.orderId);
                    params.put("driver_state", VDRSensorTraceManager.driverState);
                    params.put("is_back_ground", WsgSecInfo.isBackground());
                    SensorDataOmegaUtils.trackEvent("pub_sensor_register_failed_bt", params);
                    LogHelper.getInstance().log("acc and gyro registration failed");
                    return false;
                }
                // If only one of acc and gyro succeeded, the overall imu key is left unset, so the
                // report shows the status of each sensor separately.
                if (acc_status && gyro_status) {
                    params.put("android_imu_register_status", "android_imu_register_success");
                }

                // The success report includes the SDK level; the failure and throwable reports do
                // not.
                params.put("build_version_sdk_int", Build.VERSION.SDK_INT);
                params.put("device_model", WsgSecInfo.model());
                params.put("order_id", VDRSensorTraceManager.orderId);
                params.put("driver_state", VDRSensorTraceManager.driverState);
                params.put("is_back_ground", WsgSecInfo.isBackground());
                SensorDataOmegaUtils.trackEvent("pub_sensor_register_failed_bt", params);
                return true;
            } catch (Throwable e) {
                // Any Throwable from the sensor service during registration is caught here and
                // reported, so start never sees an exception from this method.
                params.put("android_imu_register_status", "android_imu_register_throwable");
                params.put("device_model", WsgSecInfo.model());
                params.put("order_id", VDRSensorTraceManager.orderId);
                params.put("driver_state", VDRSensorTraceManager.driverState);
                params.put("is_back_ground", WsgSecInfo.isBackground());
                SensorDataOmegaUtils.trackEvent("pub_sensor_register_failed_bt", params);
                LogHelper.getInstance().log("enableVDRSensor Exception "
                        + e.toString());
                return false;
            }
        } else {
            // Non-monitoring branch: the accelerometer is registered without a hasSensor check,
            // and failure to register it ends the method at once.
            try {
                boolean result = mSensorManager.registerListener(
                        sensorEventListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        sensorDelay,
                        handler);

                // The accelerometer is required here; when it fails, no other sensor is
                // registered.
                if (!result) {
                    return false;
                }

                // From here on, result holds only the magnetometer outcome.
                if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
                    result = mSensorManager.registerListener(
                            sensorEventListener,
                            mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                            sensorDelay, handler);
                } else {
                    result = false;
                }

                boolean gyro_status = false;
                // Unlike the monitoring branch, this one prefers the uncalibrated gyroscope on API
                // 18 and above and uses the calibrated one only below that level or when the
                // uncalibrated one is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                        && hasSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) {
                    gyro_status = mSensorManager.registerListener(
                            sensorEventListener,
                            mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED),
                            sensorDelay, handler);
                } else if (hasSensor(Sensor.TYPE_GYROSCOPE)) {
                    gyro_status = mSensorManager.registerListener(
                            sensorEventListener,
                            mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                            sensorDelay, handler);
                }

                // Success requires a magnetometer or a gyroscope. When both fail, the
                // accelerometer stays registered even though false is returned.
                if (!result && !gyro_status) {
                    return false;
                }

                // The barometer is optional: its registration result is ignored.
                if (hasSensor(Sensor.TYPE_PRESSURE)) {
                    mSensorManager.registerListener(
                            sensorEventListener,
                            mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE),
                            1000000, handler);
                }
                return true;
            } catch (Throwable e) {
                LogHelper.getInstance().log("enableVDRSensor Exception "
                        + e.toString());
                return false;
            }
        }
    }

    /**
     * Removes the listener from every sensor it was registered on, then reports an interruption
     * only when both monitoring and rate reporting are enabled.
     */
    private void unregisterSensors() {
        mSensorManager.unregisterListener(sensorEventListener);
        if (!VDRApolloProxy.isSensorMonitorEnabled() || !VDRApolloProxy.isSensorRateReportEnabled()) {
            return;
        }
        SensorDataOmegaUtils.reportInterruption();
    }

    /**
     * Requested sampling period in microseconds for every sensor except the barometer; init may
     * replace it with the configured value.
     */
    private int sensorDelay = 20000;

    /**
     * Read once, when the class is loaded. A value of zero or less turns off throttling of sample
     * callbacks, so every event after the first produces one.
     */
    private static final long minSampleIntervalUs = VDRApolloProxy.getSensorSampleInterval();
    private SensorManager mSensorManager;
    private Context mContext;
    /**
     * Copy-on-write set: the event thread can iterate it while add and remove change it, and
     * adding the same listener twice keeps a single entry.
     */
    private final CopyOnWriteArraySet<VDRSensorListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Boot-time microseconds of the last forwarded sample for each sensor; 0 means no event has
     * been seen yet. The calibrated and uncalibrated variants of a sensor share one field.
     */
    private long lastAccTimestamp = 0;
    private long lastGyroTimestamp = 0;
    private long lastPressureTimestamp = 0;
    private long lastMagTimestamp = 0;
    /**
     * Handler that sensor events are delivered on; set by init and passed to every
     * registerListener call.
     */
    private volatile Handler handler = null;
    /**
     * A single listener instance serves every sensor, so onSensorChanged branches on the sensor
     * type, and unregisterListener removes it from all sensors in one call.
     */
    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Every branch below except pressure reads values[0..2], so such events with fewer
            // than 3 values are dropped. Pressure needs only values[0].
            if (event == null || event.values == null
                    || event.values.length < (event.sensor.getType() == Sensor.TYPE_PRESSURE ? 1 : 3)) {
                return;
            }
            // Converts the event time to wall-clock milliseconds. event.timestamp counts
            // nanoseconds since boot, so its offset from elapsedRealtimeNanos is added to the
            // current time. Example: an event 5000000 ns older than now gives a diff of -5000000,
            // and timestampMs becomes now minus 5 ms.
            long timestampMs = System.currentTimeMillis();
            // elapsedRealtimeNanos exists only from API 17; below that, the receive time is used
            // as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                long timestampDiff = event.timestamp - SystemClock.elapsedRealtimeNanos();
                timestampMs += timestampDiff / 1000000;
            }

            // Each branch works the same way: count the event if monitoring is on, pass
            // down-sampled or raw values to listeners, then emit a throttled sample.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float[] values = event.values.clone();


                if (VDRApolloProxy.isSensorMonitorEnabled()) {
                    SensorDataOmegaUtils.incrementAccCount();
                }

                // Listeners receive the shared VDRSensorDownSampling.accData array, and only when
                // downSampleAcc returns true. The third argument of the timed callback is the
                // event time since boot, in milliseconds.
                if (VDRSensorDownSampling.downSampleAcc(values, timestampMs)) {
                    for (VDRSensorListener li : listeners) {
                        li.onAccelerometer(VDRSensorDownSampling.accData, timestampMs);
                        li.onAccelerometerTimed(VDRSensorDownSampling.accData, timestampMs, event.timestamp / 1000000);
                    }
                }

                // Example: the last forwarded timestamp is 1000000 microseconds and
                // event.timestamp is 1020000000 ns, so dtUs is 20000. With minSampleIntervalUs at
                // 10000, the sample is sent and the timestamp moves on. If dtUs is not above the
                // minimum, the timestamp is kept, so the gap keeps growing until an event passes.
                if (lastAccTimestamp != 0) {
                    long dtUs = event.timestamp / 1000 - lastAccTimestamp;
                    if (minSampleIntervalUs <= 0 || dtUs > minSampleIntervalUs) {
                        // Samples are always four floats, with the microsecond gap cast to float
                        // in the last slot.
                        values = new float[]{values[0], values[1], values[2], dtUs};
                        dispatchSample(values, ACC_INDEX);
                        lastAccTimestamp = event.timestamp / 1000;
                    }
                } else {
                    lastAccTimestamp = event.timestamp / 1000;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER_UNCALIBRATED) {
                // Uncalibrated accelerometer events are dropped completely unless monitoring is
                // on, because only the monitoring branch registers this sensor.
                if (VDRApolloProxy.isSensorMonitorEnabled()) {
                    float[] values = event.values.clone();
                    SensorDataOmegaUtils.incrementAccCount();
                    if (VDRSensorDownSampling.downSampleAcc(values, timestampMs)) {
                        for (VDRSensorListener li : listeners) {
                            li.onAccelerometer(VDRSensorDownSampling.accData, timestampMs);
                            li.onAccelerometerTimed(VDRSensorDownSampling.accData, timestampMs, event.timestamp / 1000000);
                        }
                    }

                    if (lastAccTimestamp != 0) {
                        long dtUs = event.timestamp / 1000 - lastAccTimestamp;
                        if (minSampleIntervalUs <= 0 || dtUs > minSampleIntervalUs) {
                            values = new float[]{values[0], values[1], values[2],
                                    dtUs};
                            dispatchSample(values, ACC_INDEX);
                            lastAccTimestamp = event.timestamp / 1000;
                        }
                    } else {
                        lastAccTimestamp = event.timestamp / 1000;
                    }
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                float[] values = event.values.clone();

                if (VDRApolloProxy.isSensorMonitorEnabled()) {
                    SensorDataOmegaUtils.incrementGyroCount();
                }

                // Same flow as the accelerometer, using the shared gyroData array and onGyroscope.
                if (VDRSensorDownSampling.downSampleGyro(values, timestampMs)) {
                    for (VDRSensorListener li : listeners) {
                        li.onGyroscope(VDRSensorDownSampling.gyroData, timestampMs);
                        li.onGyroscopeTimed(VDRSensorDownSampling.gyroData, timestampMs, event.timestamp / 1000000);
                    }
                }

                if (lastGyroTimestamp != 0) {
                    long dtUs = event.timestamp / 1000 - lastGyroTimestamp;
                    if (minSampleIntervalUs <= 0 || dtUs > minSampleIntervalUs) {
                        values = new float[]{values[0], values[1], values[2], dtUs};
                        dispatchSample(values, GYRO_INDEX);
                        lastGyroTimestamp = event.timestamp / 1000;
                    }
                } else {
                    lastGyroTimestamp = event.timestamp / 1000;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {
                float[] values = event.values.clone();
                if (VDRApolloProxy.isSensorMonitorEnabled()) {
                    SensorDataOmegaUtils.incrementGyroCount();
                }

                if (VDRSensorDownSampling.downSampleGyro(values, timestampMs)) {
                    for (VDRSensorListener li : listeners) {
                        // Uncalibrated gyroscope data goes to onUncalibratedGyroscope instead of
                        // onGyroscope, but uses the same timed callback and the same sample
                        // timestamp.
                        li.onUncalibratedGyroscope(VDRSensorDownSampling.gyroData, timestampMs);
                        li.onGyroscopeTimed(VDRSensorDownSampling.gyroData, timestampMs, event.timestamp / 1000000);
                    }
                }

                if (lastGyroTimestamp != 0) {
                    long dtUs = event.timestamp / 1000 - lastGyroTimestamp;
                    if (minSampleIntervalUs <= 0 || dtUs > minSampleIntervalUs) {
                        values = new float[]{values[0], values[1], values[2], dtUs};
                        dispatchSample(values, GYRO_INDEX);
                        lastGyroTimestamp = event.timestamp / 1000;
                    }
                } else {
                    lastGyroTimestamp = event.timestamp / 1000;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                // Pressure is not down-sampled and not counted; listeners get a copy of the raw
                // values on every event.
                float[] values = event.values.clone();
                for (VDRSensorListener li : listeners) {
                    li.onPressure(values, timestampMs);
                }
                if (lastPressureTimestamp != 0) {
                    long dtUs = event.timestamp / 1000 - lastPressureTimestamp;
                    if (minSampleIntervalUs <= 0 || dtUs > minSampleIntervalUs) {
                        // Only values[0] is read for pressure, so the sample pads the two middle
                        // slots with zeros to keep the four-float layout.
                        values = new float[]{values[0], 0f, 0f, dtUs};
                        dispatchSample(values, PRESSURE_INDEX);
                        lastPressureTimestamp = event.timestamp / 1000;
                    }
                } else {
                    lastPressureTimestamp = event.timestamp / 1000;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // The magnetometer branch passes event.values to listeners directly rather than a
                // clone.
                float[] values = event.values;
                for (VDRSensorListener li : listeners) {
                    li.onMagneticField(values, timestampMs);
                }
                if (lastMagTimestamp != 0) {
                    long dtUs = event.timestamp / 1000 - lastMagTimestamp;
                    if (minSampleIntervalUs <= 0 || dtUs > minSampleIntervalUs) {
                        values = new float[]{values[0], values[1], values[2], dtUs};
                        dispatchSample(values, MAG_INDEX);
                        lastMagTimestamp = event.timestamp / 1000;
                    }
                } else {
                    lastMagTimestamp = event.timestamp / 1000;
                }
            }

            // Runs after every event, of any type, but only when monitoring and rate reporting are
            // both enabled.
            if (!VDRApolloProxy.isSensorMonitorEnabled() || !VDRApolloProxy.isSensorRateReportEnabled()) {
                return;
            }
            SensorDataOmegaUtils.reportInterruptionIfDue(timestampMs);

        }
    };

    /**
     * Callbacks invoked on the Handler thread: raw or down-sampled readings with wall-clock
     * milliseconds, and throttled samples.
     */
    public interface VDRSensorListener {
        void onAccelerometer(float[] values, long timeMs);

        void onMagneticField(float[] values, long timeMs);

        void onGyroscope(float[] values, long timeMs);

        void onPressure(float[] values, long timeMs);

        void onUncalibratedGyroscope(float[] values, long timeMs);

        /**
         * The shown callers pass wall-clock milliseconds as totalTimeMs and the event's
         * boot-relative milliseconds as timeGapMs.
         */
        void onAccelerometerTimed(float[] values, long totalTimeMs, long timeGapMs);

        void onGyroscopeTimed(float[] values, long totalTimeMs, long timeGapMs);

        void onPressureTimed(float[] values, long totalTimeMs, long timeGapMs);

        /**
         * Sample callbacks receive four floats: three axis values, or pressure and two zeros,
         * followed by the microseconds since the previous forwarded sample of that sensor.
         */
        void onAccelerationSample(float[] values);

        void onGyroscopeSample(float[] values);

        void onMagneticSample(float[] values);

        void onPressureSample(float[] values);

    }

    /**
     * Routes a sample to the callback that matches the type code. A code other than the four
     * indexes calls nothing.
     */
    private void dispatchSample(float[] values, int type) {
        for (VDRSensorListener li : listeners) {
            switch (type) {
                case ACC_INDEX:
                    li.onAccelerationSample(values);
                    break;
                case GYRO_INDEX:
                    li.onGyroscopeSample(values);
                    break;
                case PRESSURE_INDEX:
                    li.onPressureSample(values);
                    break;
                case MAG_INDEX:
                    li.onMagneticSample(values);
                    break;
            }
        }
    }


    /**
     * Removing the last listener stops sensing. Removing a listener from an already empty set runs
     * stop again, which skips unregistering once mSensorManager is null.
     */
    public synchronized void removeListener(VDRSensorListener l) {
        listeners.remove(l);
        if (listeners.size() == 0) {
            stop();
        }
    }

    /**
     * The first listener starts the sensors before it is added; later listeners join the running
     * registration.
     */
    public synchronized void addListener(VDRSensorListener l) {
        if (listeners.size() == 0) {
            start();
            listeners.add(l);
        } else {
            try {
                if (listeners != null) {
                    listeners.add(l);
                    Log.i("new_vdr", "listener size " + listeners.size());
                }
            } catch (Throwable e) {

            }
        }
    }
}
