/*
 * Detects shakes from accelerometer readings and tells one OnShakeListener. After construction,
 * register starts readings through the application's SensorManager and unregister stops them.
 * onSensorChanged counts readings in which any axis passes the threshold and calls the listener
 * once four have built up.
 */
package com.didi.onehybrid.util.shake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class ShakeUtils(context: Context?) : SensorEventListener {
    private var sensorManager: SensorManager? = null

    private val threshold = 20
    private var shakeCount = 0

    //define an interface
    interface OnShakeListener {
        fun onShake()
    }

    private var listener: OnShakeListener? = null

    fun setOnShakeListener(listener: OnShakeListener?) {
        this.listener = listener
    }

    init {
        //获取传感器管理器
        if (context != null)
            sensorManager =
                context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    fun register() {
        sensorManager?.apply {
            registerListener(this@ShakeUtils, getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    fun unregister() {
        sensorManager?.apply {
            unregisterListener(this@ShakeUtils)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        val sensor = event.sensor
        val type = sensor.type
        val values = event.values
        if (type == Sensor.TYPE_ACCELEROMETER) {
            // Each axis is compared on its own, by absolute value in m/s², so gravity alone (about
            // 9.8) never passes 20.
            if (Math.abs(values[0]) > threshold || Math.abs(values[1]) > threshold || Math.abs(values[2]) > threshold) {
                shakeCount++
                System.out.println("sensor value  ==  " + values[0] + " " + values[1] + " " + values[2])

                // The count has no time window and is reset only here, so four strong readings
                // spread over any period fire once. Without a listener, the count keeps growing.
                if (listener != null && shakeCount >= 4) {
                    shakeCount = 0
                    listener?.onShake()
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

}
