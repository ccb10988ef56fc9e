/*
 * Kotlin singleton that loads one native library when first touched and exposes its entry points
 * as JNI external functions that take GPS fixes, motion-sensor samples, wifi fixes, route data and
 * mode settings. Every external here except setNaviStop is @Synchronized, so those calls run one
 * at a time on the JniUtils object's monitor. If the library fails to load, the object still
 * initializes, but calling any external function then throws UnsatisfiedLinkError.
 */
package com.didi.flp.v3.jni

import android.location.Location
import androidx.annotation.Keep
import com.didi.flp.utils.OmegaUtils
import com.didichuxing.bigdata.dp.locsdk.common.DidiWifiLocation
import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper

@Keep
object JniUtils {

    /**
     * This runs once, on first access to JniUtils. A Throwable thrown while loading is logged and
     * reported as error code -99 instead of propagating, so the object still initializes.
     */
    init {
        // Throwable is caught rather than Exception because a failed library load throws
        // UnsatisfiedLinkError, which is an Error.
        try {
            System.loadLibrary("didi_loc_flp_v3")
            LogHelper.instance.log("loadLibrary didi_loc_flp_v3 success")
        } catch (e: Throwable) {
            LogHelper.instance.log("loadLibrary didi_loc_flp_v3 fail")
            OmegaUtils.trackErrorCode(-99)
        }
    }

    /**
     * Takes the same parameter list as isDriftGps, but returns nothing.
     */
    @Keep
    @Synchronized
    external fun updateGpsV2(
        utcTimeStap: Long,
        latitude: Double,
        longitude: Double,
        altitude: Double,
        speed: Float,
        bearing: Float,
        accuracy: Float,
        verticalAccuracy: Float,
        speedAccuracy: Float,
        bearingAccuracy: Float,
        source: Int
    )

    /**
     * Returns an Int from native code, unlike updateGpsV2, which takes the same values.
     */
    @Keep
    @Synchronized
    external fun isDriftGps(
        utcTimeStap: Long,
        latitude: Double,
        longitude: Double,
        altitude: Double,
        speed: Float,
        bearing: Float,
        accuracy: Float,
        verticalAccuracy: Float,
        speedAccuracy: Float,
        bearingAccuracy: Float,
        source: Int
    ): Int

    @Keep
    @Synchronized
    external fun setEphFilePath(path: String)

    @Keep
    @Synchronized
    external fun startDriftModel(resPath: String, rgPath: String)

    @Keep
    @Synchronized
    external fun stopDriftModel()

    @Keep
    @Synchronized
    external fun initWrapper(
        netMode: Int, enableGps: Boolean, enableDr: Boolean, enablePressure: Boolean,
        gnssModel: Int, enableTaroDr: Boolean, enableTaroPr: Boolean
    )

    @Keep
    @Synchronized
    external fun updateOrientation(
        angle: Float, pitch: Float,
        roll: Float, timeStamp: Long
    )

    @Keep
    @Synchronized
    external fun lostESKF()

    @Keep
    @Synchronized
    external fun updateTunnelFlag(stat: Int)

    /**
     * Takes the whole Location object plus an rtd flag, whereas updateGpsV2 takes the fix as
     * separate primitive values.
     */
    @Keep
    @Synchronized
    external fun updateGps(location: Location, rtd: Boolean)

    /**
     * 定位设置加速度数据
     */
    @Keep
    @Synchronized
    external fun updateAcceleration(
        acc: FloatArray,
        timeStamp: Long,
        dateTimeStamp: Long
    )

    /**
     * 陀螺仪数据
     */
    @Keep
    @Synchronized
    external fun updateGyroscope(
        angle: FloatArray,
        timeStamp: Long,
        dateTimeStamp: Long
    )

    /**
     * Takes the three axes as separate floats instead of the FloatArray that updateAcceleration
     * takes.
     */
    @Keep
    @Synchronized
    external fun updateAccelerationV3(
        x: Float,
        y: Float,
        z: Float,
        timeStamp: Long,
        dateTimeStamp: Long
    )

    /**
     * Takes separate x, y and z floats instead of the FloatArray that updateGyroscope takes.
     */
    @Keep
    @Synchronized
    external fun updateGyroscopeV3(
        x: Float,
        y: Float,
        z: Float,
        timeStamp: Long,
        dateTimeStamp: Long
    )

    @Keep
    @Synchronized
    external fun setDeviceModel(
        model: String
    )

    @Keep
    @Synchronized
    external fun setOrderId(route: Int, orderId: String)

    @Keep
    external fun setNaviStop(int: Int)

    /**
     * 伪距数据
     */
    @Keep
    @Synchronized
    external fun setGNSSMeasurements(
        gnssMeasurements: String
    )

    @Keep
    @Synchronized
    external fun updateWifiLocation(
        location: DidiWifiLocation
    )

    /**
     * update wifi location for drift
     */
    @Keep
    @Synchronized
    external fun updateWifiLocationForDrift(
        location: DidiWifiLocation
    )

    /**
     * The array may be null, and its length is passed separately from the array's own size.
     */
    @Keep
    @Synchronized
    external fun updateRgBytes(rgFile: ByteArray?, length: Int)

    @Keep
    @Synchronized
    external fun isEnableTraceByLinks(
        linkGroupList: String
    ): Boolean

    /**
     * 开启vdr功能
     */
    @Keep
    @Synchronized
    external fun startVDR()

    /**
     * 关闭vdr功能
     */
    @Keep
    @Synchronized
    external fun stopVDR()

    /**
     * Enable Logger
     */
    @Keep
    @Synchronized
    external fun setLogger(debug: Boolean)

    /**
     * The array may be null, and validSize is a separate Long count rather than the array's own
     * size.
     */
    @Keep
    @Synchronized
    external fun updateRouteIds(routeIds: LongArray?, validSize: Long)

    @Keep
    @Synchronized
    external fun updateRTDData(
            timeStamp: Long,
            rtdInfo: String,
            lng: Double,
            lat: Double,
            heading: Double
    );

    @Keep
    @Synchronized
    external fun setOrderStage(stage: Int);

    @Keep
    @Synchronized
    external fun getNavName(navStatus: Long, gps: Int = 1): String

}
