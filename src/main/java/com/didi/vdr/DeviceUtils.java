/*
 * Builds a map from each sensor type the system sensor service reports to that sensor's name,
 * returning whatever was collected, possibly nothing, if the service is missing or a call throws.
 */
package com.didi.vdr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class DeviceUtils {
    public static Map<Integer, String> getSensorNames(Context context) {
        Map<Integer, String> types = new HashMap<>();
        try {
            SensorManager sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
            if(sensorManager != null) {
                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
                for (Sensor sensor : sensors) {
                    // When several sensors share a type, the name of the later one in the list
                    // overwrites the earlier.
                    types.put(sensor.getType(), sensor.getName());
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        return types;
    }
}
