/*
 * Gathers readings from the device's motion and environment sensors during a fixed time window and
 * turns them into one JSON string, along with a map showing which sensors registered.
 * startListening resets the rate limiter, records the window start and registers this object for
 * seven sensor types. onSensorChanged then appends readings into each type's array, at most about
 * one per second per type, and stamps the first one with a wall-clock time. buildReport
 * unregisters every sensor field that is set and copies the non-empty arrays, their first-event
 * times and the availability flags into the shared result object. Only lastEventTimes is reset
 * between cycles, so the arrays, timestamps and result keep growing across repeated start/report
 * cycles on one instance.
 */
package com.didi.security.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SensorDataCollector implements SensorEventListener {
    public final SensorManager sensorManager;
    /**
     * Output object that buildReport fills. Because it is a field, keys written by an earlier
     * buildReport call stay in it, and a later put of the same key overwrites that key.
     */
    public final JSONObject result;
    /**
     * Each per-type array holds one JSONObject per recorded event. Motion types use keys x, y and
     * z; single-value types use one named key. Elements are only ever appended, in
     * onSensorChanged.
     */
    public final JSONArray accelerometerData;
    public final JSONArray gyroscopeData;
    public final JSONArray lightData;
    public final JSONArray magnetometerData;
    public final JSONArray pressureData;
    public final JSONArray proximityData;
    public final JSONArray gravityData;
    public final JSONArray linearAccelerationData;
    public final JSONArray rotationVectorData;

    // 传感器注册结果，由 startListening 设置
    public boolean accelerometerEnabled = false;
    /**
     * Each flag is assigned only when getDefaultSensor finds that type, so it stays false on
     * devices without the sensor. On a later cycle it is overwritten with the new registration
     * result.
     */
    public boolean gyroscopeEnabled = false;
    public boolean lightEnabled = false;
    public boolean proximityEnabled = false;
    public boolean gravityEnabled = false;
    public boolean linearAccelerationEnabled = false;
    public boolean rotationVectorEnabled = false;

    /**
     * Holds the sensor that was registered, so stopListening can unregister the same object later.
     */
    public Sensor accelerometerSensor = null;
    public Sensor gyroscopeSensor = null;
    public Sensor lightSensor = null;
    /**
     * startListening never assigns the magnetometer, pressure, heart-rate, temperature or humidity
     * fields, so they stay null unless code outside this class sets them, since the fields are
     * public.
     */
    public Sensor magnetometerSensor = null;
    public Sensor pressureSensor = null;
    public Sensor proximitySensor = null;
    public Sensor gravitySensor = null;
    public Sensor linearAccelerationSensor = null;
    public Sensor rotationVectorSensor = null;
    public Sensor heartRateSensor = null;
    public Sensor temperatureSensor = null;
    public Sensor humiditySensor = null;
    public final JSONArray heartRateData;
    public final JSONArray temperatureData;
    public final JSONArray humidityData;

    /**
     * Maps sensor type to the millisecond time of its last recorded event. shouldRecord compares
     * against it, and startListening clears it so each cycle starts fresh.
     */
    public final HashMap<Integer, Long> lastEventTimes = new HashMap<>();
    /**
     * Maps sensor type to the formatted time of its first recorded event. It is never cleared, so
     * a later cycle overwrites the entry instead of adding to it.
     */
    public final HashMap<Integer, String> eventTimestamps = new HashMap<>();
    /**
     * Start of the sampling window. It stays 0 until startListening runs, and at 0 every event
     * falls outside the window.
     */
    public long startTime = 0L;
    /**
     * Kept in seconds and multiplied by 1000L where it is used, so the product is computed as a
     * long.
     */
    public int sampleWindowSeconds = 60;

    /**
     * Stops startListening from registering twice. stopListening resets it.
     */
    public boolean collecting = false;

    // 共享的日期格式实例
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Every array is created once here and reused for the life of the instance. Nothing in this
     * class empties them.
     */
    public SensorDataCollector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        result = new JSONObject();
        accelerometerData = new JSONArray();
        gyroscopeData = new JSONArray();
        lightData = new JSONArray();
        magnetometerData = new JSONArray();
        pressureData = new JSONArray();
        proximityData = new JSONArray();
        gravityData = new JSONArray();
        linearAccelerationData = new JSONArray();
        rotationVectorData = new JSONArray();
        heartRateData = new JSONArray();
        temperatureData = new JSONArray();
        humidityData = new JSONArray();
    }

    /**
     * Accuracy changes are ignored, so readings are stored whatever accuracy the sensor reports.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Checks each event against the window, then against the per-type rate limit, then copies its
     * values into the matching array. The whole body sits inside a catch-all, so a failing put or
     * a short values array drops that single event silently.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // 采样窗口判断
            long now = System.currentTimeMillis();
            // Math.abs makes the check symmetric around startTime. Example: startTime 10 000 and a
            // 60-second window keep events up to 70 000 ms and drop any event after that.
            if (Math.abs(now - startTime) > sampleWindowSeconds * 1000L) {
                return; // 超出采样窗口，丢弃该事件
            }

            int sensorType = event.sensor.getType();
            // Must be read before shouldRecord and before lastEventTimes is updated below, because
            // both depend on the type being absent from the map.
            boolean isFirstEvent = !lastEventTimes.containsKey(sensorType);

            // 频率限制
            if (!shouldRecord(sensorType)) {
                return;
            }

            JSONObject data = new JSONObject();
            long currentTime = System.currentTimeMillis();

            // 首次接收该传感器时记录时间戳
            if (isFirstEvent) {
                // Uses the shared pattern in the default time zone. Only the first accepted event
                // of each type in a cycle reaches this line.
                String formattedTime = dateFormat.format(currentTime);
                eventTimestamps.put(sensorType, formattedTime);
            }

            // A type not listed here still builds an empty data object that is never stored, and
            // it still updates lastEventTimes below.
            switch (sensorType) {
                // 高频物理传感器 (1-4)
                case Sensor.TYPE_ACCELEROMETER:
                    // Reading three values assumes a three-axis event. With fewer values, the
                    // index error is caught below, and the event is dropped before lastEventTimes
                    // is updated.
                    data.put("x", event.values[0]);
                    data.put("y", event.values[1]);
                    data.put("z", event.values[2]);
                    accelerometerData.put(data);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    data.put("x", event.values[0]);
                    data.put("y", event.values[1]);
                    data.put("z", event.values[2]);
                    magnetometerData.put(data);
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    data.put("x", event.values[0]);
                    data.put("y", event.values[1]);
                    data.put("z", event.values[2]);
                    gyroscopeData.put(data);
                    break;
                // 环境传感器 (5-6)
                case Sensor.TYPE_LIGHT:
                    data.put("level", event.values[0]);
                    lightData.put(data);
                    break;
                case Sensor.TYPE_PRESSURE:
                    data.put("pressure", event.values[0]);
                    pressureData.put(data);
                    break;
                // 运动辅助传感器 (8-11)
                case Sensor.TYPE_PROXIMITY:
                    data.put("proximity", event.values[0]);
                    proximityData.put(data);
                    break;
                case Sensor.TYPE_GRAVITY:
                    data.put("x", event.values[0]);
                    data.put("y", event.values[1]);
                    data.put("z", event.values[2]);
                    gravityData.put(data);
                    break;
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    data.put("x", event.values[0]);
                    data.put("y", event.values[1]);
                    data.put("z", event.values[2]);
                    linearAccelerationData.put(data);
                    break;
                // Only the first three rotation-vector components are kept. Any further components
                // in values are discarded.
                case Sensor.TYPE_ROTATION_VECTOR:
                    data.put("x", event.values[0]);
                    data.put("y", event.values[1]);
                    data.put("z", event.values[2]);
                    rotationVectorData.put(data);
                    break;
                // 环境传感器 (12-13)
                case Sensor.TYPE_RELATIVE_HUMIDITY:
                    data.put("humidity", event.values[0]);
                    humidityData.put(data);
                    break;
                case Sensor.TYPE_AMBIENT_TEMPERATURE:
                    data.put("temperature", event.values[0]);
                    temperatureData.put(data);
                    break;
                // 健康传感器 (21)
                case Sensor.TYPE_HEART_RATE:
                    data.put("heart_rate", event.values[0]);
                    heartRateData.put(data);
                    break;
            }

            // Set after the value is stored, so the next event of this type within one second is
            // rejected. Example: recorded at 5 000, an event at 5 800 is rejected and one at 6 001
            // is accepted.
            lastEventTimes.put(sensorType, currentTime);

        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true for a type with no stored time. Otherwise it requires strictly more than 1000
     * ms since the last recorded event, so an event exactly 1000 ms later is rejected. Any
     * Throwable counts as false, which drops the event.
     */
    public boolean shouldRecord(int sensorType) {
        try {
            // 允许每个传感器初始接收一次
            if (!lastEventTimes.containsKey(sensorType)) {
                return true;
            }
            Long lastTime = lastEventTimes.get(sensorType);
            if (lastTime == null) {
                return true;
            }
            long currentTime = System.currentTimeMillis();
            // Threshold in milliseconds, fixed here regardless of the registration rate.
            long frequency = 1000; // 频率阈值

            return Math.abs(currentTime - lastTime) > frequency;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Not validated. onSensorChanged reads the field on every event, so a change applies
     * immediately. Zero keeps only events in the same millisecond as startTime, and a negative
     * value drops every event.
     */
    public void setSampleWindowSeconds(int seconds) {
        this.sampleWindowSeconds = seconds;
    }

    /**
     * Returns at once if already collecting. Otherwise it starts a new cycle without emptying the
     * data gathered by earlier cycles.
     */
    public void startListening() {
        if (collecting) return;

        // Clearing this lets each sensor's first event in the new cycle pass shouldRecord and get
        // a fresh timestamp.
        lastEventTimes.clear();
        collecting = true;
        // Set before any registration, so events delivered right after registerListener already
        // fall inside the window.
        startTime = System.currentTimeMillis();

        // 高频物理传感器
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            // getDefaultSensor is called once for the null check and again here for the stored
            // reference.
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // 注册成功时意味着传感器存在，标记为 available，状态为 true
            boolean registered = sensorManager.registerListener(this, accelerometerSensor, 1000000);
            accelerometerEnabled = registered;
        }

        if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            boolean registered = sensorManager.registerListener(this, gyroscopeSensor, 1000000);
            gyroscopeEnabled = registered;
        }

        // 环境传感器
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            boolean registered = sensorManager.registerListener(this, lightSensor, 1000000);
            lightEnabled = registered;
        }

        // 运动辅助传感器 (8-11)
        if (sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            boolean registered = sensorManager.registerListener(this, proximitySensor, 1000000);
            proximityEnabled = registered;
        }

        if (sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null) {
            gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            boolean registered = sensorManager.registerListener(this, gravitySensor, 1000000);
            gravityEnabled = registered;
        }

        if (sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null) {
            // Same pattern as above, for linear acceleration.
            linearAccelerationSensor =
                    sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            boolean registered =
                    sensorManager.registerListener(this, linearAccelerationSensor, 1000000);
            linearAccelerationEnabled = registered;
        }

        if (sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
            rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            boolean registered =
                    sensorManager.registerListener(this, rotationVectorSensor, 1000000);
            rotationVectorEnabled = registered;
        }
    }

    /**
     * Unregisters each non-null sensor field, including the ones startListening never assigns,
     * then clears collecting so a new cycle can start. The sensor references and availability
     * flags are kept.
     */
    public void stopListening() {
        if (accelerometerSensor != null) {
            sensorManager.unregisterListener(this, accelerometerSensor);
        }
        if (gyroscopeSensor != null) {
            sensorManager.unregisterListener(this, gyroscopeSensor);
        }
        if (lightSensor != null) {
            sensorManager.unregisterListener(this, lightSensor);
        }
        if (magnetometerSensor != null) {
            sensorManager.unregisterListener(this, magnetometerSensor);
        }
        if (pressureSensor != null) {
            sensorManager.unregisterListener(this, pressureSensor);
        }
        if (proximitySensor != null) {
            sensorManager.unregisterListener(this, proximitySensor);
        }
        if (gravitySensor != null) {
            sensorManager.unregisterListener(this, gravitySensor);
        }
        if (linearAccelerationSensor != null) {
            sensorManager.unregisterListener(this, linearAccelerationSensor);
        }
        if (rotationVectorSensor != null) {
            sensorManager.unregisterListener(this, rotationVectorSensor);
        }
        if (heartRateSensor != null) {
            sensorManager.unregisterListener(this, heartRateSensor);
        }
        if (temperatureSensor != null) {
            sensorManager.unregisterListener(this, temperatureSensor);
        }
        if (humiditySensor != null) {
            sensorManager.unregisterListener(this, humiditySensor);
        }
        collecting = false;
    }

    /**
     * Stops listening first, so events delivered after the report is built are not added to the
     * arrays. Returns null if any put or the serialization throws.
     */
    public String buildReport() {
        stopListening();
        try {
            // 构建 sensor_availability
            JSONObject availability = new JSONObject();

            // Availability is written as 1 or 0, and only for the seven types startListening
            // registers.
            availability.put("accelerometer", accelerometerEnabled ? 1 : 0);
            if (accelerometerData.length() > 0) {
                // The timestamp key is written only when a first-event time was stored for this
                // type. Otherwise only the array is written.
                if (eventTimestamps.containsKey(Sensor.TYPE_ACCELEROMETER)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_ACCELEROMETER);
                    result.put("accelerometer_timestamp", timestamp);
                }
                result.put("accelerometer", accelerometerData);
            }

            availability.put("gyroscope", gyroscopeEnabled ? 1 : 0);
            if (gyroscopeData.length() > 0) {
                if (eventTimestamps.containsKey(Sensor.TYPE_GYROSCOPE)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_GYROSCOPE);
                    result.put("gyroscope_timestamp", timestamp);
                }
                result.put("gyroscope", gyroscopeData);
            }

            availability.put("light", lightEnabled ? 1 : 0);
            if (lightData.length() > 0) {
                if (eventTimestamps.containsKey(Sensor.TYPE_LIGHT)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_LIGHT);
                    result.put("light_timestamp", timestamp);
                }
                result.put("light", lightData);
            }

            // 磁力计没有可用性标记，仅在有数据时输出
            if (magnetometerData.length() > 0) {
                if (eventTimestamps.containsKey(Sensor.TYPE_MAGNETIC_FIELD)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_MAGNETIC_FIELD);
                    result.put("magnetometer_timestamp", timestamp);
                }
                result.put("magnetometer", magnetometerData);
            }

            // 气压计没有可用性标记，仅在有数据时输出
            if (pressureData.length() > 0) {
                if (eventTimestamps.containsKey(Sensor.TYPE_PRESSURE)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_PRESSURE);
                    result.put("pressure_timestamp", timestamp);
                }
                result.put("pressure", pressureData);
            }

            // Same pattern as above, for proximity.
            availability.put("proximity", this.proximityEnabled ? 1 : 0);
            if (proximityData.length() > 0) {
                if (eventTimestamps.containsKey(Sensor.TYPE_PROXIMITY)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_PROXIMITY);
                    result.put("proximity_timestamp", timestamp);
                }
                result.put("proximity", proximityData);
            }

            availability.put("gravity", gravityEnabled ? 1 : 0);
            if (gravityData.length() > 0) {
                if (eventTimestamps.containsKey(Sensor.TYPE_GRAVITY)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_GRAVITY);
                    result.put("gravity_timestamp", timestamp);
                }
                result.put("gravity", gravityData);
            }

            availability.put("linear_acceleration", linearAccelerationEnabled ? 1 : 0);
            if (linearAccelerationData.length() > 0) {
                if (eventTimestamps.containsKey(Sensor.TYPE_LINEAR_ACCELERATION)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_LINEAR_ACCELERATION);
                    result.put("linear_acceleration_timestamp", timestamp);
                }
                result.put("linear_acceleration", linearAccelerationData);
            }

            availability.put("rotation_vector", rotationVectorEnabled ? 1 : 0);
            if (rotationVectorData.length() > 0) {
                if (eventTimestamps.containsKey(Sensor.TYPE_ROTATION_VECTOR)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_ROTATION_VECTOR);
                    result.put("rotation_vector_timestamp", timestamp);
                }
                result.put("rotation_vector", rotationVectorData);
            }

            // 健康传感器 (21)
            if (heartRateData.length() > 0) {
                if (eventTimestamps.containsKey(Sensor.TYPE_HEART_RATE)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_HEART_RATE);
                    result.put("heart_rate_timestamp", timestamp);
                }
                result.put("heart_rate", heartRateData);
            }

            // 环境传感器 (12-13)
            if (temperatureData.length() > 0) {
                if (eventTimestamps.containsKey(Sensor.TYPE_AMBIENT_TEMPERATURE)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_AMBIENT_TEMPERATURE);
                    result.put("temperature_timestamp", timestamp);
                }
                result.put("temperature", temperatureData);
            }

            if (humidityData.length() > 0) {
                if (eventTimestamps.containsKey(Sensor.TYPE_RELATIVE_HUMIDITY)) {
                    String timestamp = eventTimestamps.get(Sensor.TYPE_RELATIVE_HUMIDITY);
                    result.put("humidity_timestamp", timestamp);
                }
                result.put("humidity", humidityData);
            }

            // 写入 sensor_availability
            result.put("sensor_availability", availability);

            // Serializes everything accumulated in result, including keys left from earlier calls.
            return result.toString();
        } catch (Throwable ignored) {
        }
        return null;
    }
}
