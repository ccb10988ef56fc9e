/*
 * Counts callbacks from the accelerometer, gyroscope, GPS and fused-location sources, then turns
 * them into a text status report that is broadcast and logged. buildAndSendReport drives the flow.
 * While lastUpdateTime is zero, it only registers the listeners through startListening and stamps
 * the start of the window. Later calls append the counts and current state to a new report. Once a
 * window is longer than ten seconds, the rate warnings are rebuilt, the window start moves to now
 * and every sample list is emptied. stopListening zeroes the window, so the next report call
 * registers the listeners again.
 */
package com.didichuxing.bigdata.dp.locsdk.check

import com.ddtaxi.common.tracesdk.TraceUtils
import com.didi.flp.FusionLocationProvider
import com.didi.flp.v3.VDRLocationPlugin
import com.didi.flp.v3.VDRSensorManager
import com.didi.flp.v3.getVDRThreadDispatcher
import com.didichuxing.bigdata.dp.locsdk.Config
import com.didichuxing.bigdata.dp.locsdk.common.DLocation
import com.didichuxing.bigdata.dp.locsdk.common.DLocationError
import com.didichuxing.bigdata.dp.locsdk.common.DLocationExtraVDRInfo
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener
import com.didichuxing.bigdata.dp.locsdk.common.cache.DAppContextCache
import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper
import com.didichuxing.bigdata.dp.locsdk.common.utils.DLocationThreadDispatcherManager
import com.didichuxing.bigdata.dp.locsdk.common.utils.IThreadDispatcher
import com.didichuxing.bigdata.dp.locsdk.impl.v3.GpsManager
import com.didichuxing.security.safecollector.WsgSecInfo
import java.text.SimpleDateFormat

object LocationStabilityCheckManager {

    private val threadDispatcher: IThreadDispatcher =
        DLocationThreadDispatcherManager.getThreadDispatcher("LOC_CHECK")

    /**
     * Set by setOrderStatus and printed as is; stays -1 until set.
     */
    private var orderStatus = -1
    /**
     * Start of the current sample window in epoch seconds. Zero means not listening, which makes
     * buildAndSendReport call startListening instead of reporting.
     */
    private var lastUpdateTime = 0L
    /**
     * Each list gets one entry per callback, so only its size is used, as a count since the last
     * clearSamples.
     */
    private val accSamples = ArrayList<Int>()
    private val gyroSamples = ArrayList<Int>()
    private val gpsSamples = ArrayList<Int>()
    /**
     * Holds the source of each fused location; its size is compared with gpsSamples in the
     * fusion-rate check.
     */
    private val flpSamples = ArrayList<String>()

    fun clearSamples() {
        accSamples.clear()
        gyroSamples.clear()
        gpsSamples.clear()
        flpSamples.clear()
    }


    fun setOrderStatus(status: Int) {
        orderStatus = status
    }

    fun onStart() {

    }

    fun onStop() {

    }

    /**
     * Only accelerometer and gyroscope callbacks are counted; the magnetic, gravity and
     * orientation callbacks record nothing.
     */
    private val vdrSensorListener = object : VDRSensorManager.VDRSensorListener {
        override fun onAccelerometerChanged(x: Float, y: Float, z: Float, acc: Long, ts: Long) {
            accSamples.add(1)
        }

        override fun onGyroscopeChanged(x: Float, y: Float, z: Float, gyroBias: Long, ts: Long) {
            gyroSamples.add(1)
        }

        override fun onMagneticFieldChanged(x: Float, y: Float, z: Float, ts: Long) {
        }

        override fun onGravityChanged(x: Float, y: Float, z: Float, ts: Long) {
        }

        override fun onOrientationChanged(x: Float, y: Float, z: Float, ts: Long) {
        }

    }

    private val gpsListener = GpsManager.GPSListener {
        gpsSamples.add(1)
    }

    /**
     * Latest fused-location source and status label, overwritten on each location and shown in the
     * report.
     */
    private var fusionType: String = ""
    private var fusionStatus: String = ""

    private val locationListener = object : DLocationListener {
        override fun onLocationChanged(location: DLocation?) {
            location?.let { l ->
                flpSamples.add(l.source)
                fusionType = l.source

                // The VDR extra is looked up with its class name as the key. A missing or
                // differently typed entry gives null, and a null status falls into the else
                // branch.
                val info = (l.dLocationExtraMap[DLocationExtraVDRInfo::class.java.name]
                        as? DLocationExtraVDRInfo)

                // Codes 0 to 5 map to fixed labels; any other code gets the same label as 0.
                fusionStatus = when (info?.fusionStatus) {
                    0 -> "未知"
                    1 -> "系统原始gps"
                    2 -> "系统原始GPS+IMU"
                    3 -> "DR"
                    4 -> "模拟惯导"
                    5 -> "自研解"
                    else -> "未知"
                }

            }
        }

        override fun onLocationError(error: DLocationError?) {

        }

    }

    /**
     * Starts as the out-of-tunnel label until the slope callback reports a change.
     */
    private var tunnelStatus: String = "隧道外"

    private val slopeStatusCallBack = object : VDRLocationPlugin.SlopeStatusCallBack {
        override fun onSlopeStatusChanged(slopeStatus: VDRLocationPlugin.SlopeStatusEnum) {
            tunnelStatus = when (slopeStatus) {
                VDRLocationPlugin.SlopeStatusEnum.TUNNEL_IN -> "隧道内"
                VDRLocationPlugin.SlopeStatusEnum.TUNNEL_OUT -> "隧道外"
            }
        }

    }

    /**
     * Kept across calls, so reports built inside a ten-second window repeat the warnings from the
     * last completed window.
     */
    private val warningLog = StringBuilder()

    fun buildAndSendReport() {

        if (lastUpdateTime != 0L) {
            // Seconds, to match lastUpdateTime, so delta is the whole seconds elapsed since the
            // window began.
            val curBuildTime = System.currentTimeMillis() / 1000
            val delta = curBuildTime - lastUpdateTime
            val sb = StringBuilder()
            sb.append(" 更新时间：" +
                    SimpleDateFormat("MM-dd HH:mm:ss").format(System.currentTimeMillis()) + " \t\t\t\n")

            // Warnings are rebuilt only when more than ten seconds have passed. Otherwise the
            // previous warning text is reused and samples keep accumulating.
            if (delta > 10) {
                warningLog.clear()
                if (gpsSamples.isEmpty()) {
                    warningLog.append("🔥注意🔥: GPS频率异常[室内、隧道等忽略] \t\t\t\n")
                }

                // The rate is the count divided by seconds with integer division. 280 samples over
                // 12 s gives 23 and warns, while 300 over 12 gives 25 and does not. The gyroscope
                // uses the same threshold of 24.
                if (accSamples.isEmpty() || (accSamples.size / delta) < 24) {
                    warningLog.append("🔥注意🔥:  加速度计频率异常 \t\t\t\n")
                }

                if (gyroSamples.isEmpty() || (gyroSamples.size / delta) < 24) {
                    warningLog.append("🔥注意🔥:  陀螺仪频率异常 \t\t\t\n")
                }

                // Checked only when GPS fixes arrived and the VDR plugin is running. With 10 GPS
                // and 8 fused samples, the gap of 2 warns; with 9 fused samples it does not.
                if (gpsSamples.size > 0 &&
                    VDRLocationPlugin.getInstance().isRunning.get()) {
                    if (flpSamples.isEmpty() ||
                        (gpsSamples.size - flpSamples.size > 1)) {
                        warningLog.append("🔥注意🔥:  融合定位频率异常 \t\t\t\n")
                    }
                }


                // Moves the window start to now, paired with the clearSamples call below.
                lastUpdateTime = curBuildTime
            }

            if (warningLog.isNotEmpty()) {
                sb.append(warningLog)
            }

            sb.append(" 订单态: \t\t\t").append(orderStatus).append("\n")

            // Navigation state is queried only when a navigation listener is configured; otherwise
            // the report shows false.
            val isNavi = if (Config.mNaviLocListener != null) {
                FusionLocationProvider.getInstance(DAppContextCache.getAppContext()).isNavi
            } else {
                false
            }

            sb.append(" 导航态: \t\t\t").append(isNavi).append("\n")

            sb.append(" 隧道态: \t\t\t").append(tunnelStatus).append("\n")

            sb.append(" 融合态: \t\t\t").append(fusionStatus).append("\n")

            sb.append(" 融合类型: \t\t\t").append(fusionType).append("\n")

            sb.append(" GPS回调: \t\t\t").append(gpsSamples.size).append(" 个点").append("\n")

            sb.append(" IMU回调: \t\t\t").append("acc：").append(accSamples.size)
                .append(" 个,").append("gyr：").append(gyroSamples.size).append(" 个").append("\n")

            sb.append(" FLP回调: \t\t\t").append(flpSamples.size)
                .append(" 个点").append("\n")

            sb.append(" uid: \t\t\t").append(TraceUtils.getUid(DAppContextCache.getAppContext())).append("\n")

            sb.append(" 定位版本: \t\t\t").append("4.0.2.236").append("\n")

            sb.append(" 包名: \t\t\t").append(WsgSecInfo.getPackageName(DAppContextCache.getAppContext())).append("\n")

            sb.append(" 手机型号: \t\t\t").append(WsgSecInfo.getModel()).append("\n")

            // The same text is both broadcast and logged.
            SendBroadCastUtil.sendBroadcast(sb.toString())
            LogHelper.log(sb.toString())

            // Cleared after the report is sent, so the printed counts cover the whole elapsed
            // window.
            if (delta > 10) {
                clearSamples()
            }
        } else {
            // The first call only starts collection and sends no report.
            startListening()
        }
    }


    /**
     * Initialises the sensor manager and gives it a handler before registering the sensor
     * listener. It then hooks up GPS, the location listener and the slope callback, and finally
     * sets the window start.
     */
    fun startListening() {
        val sensorManager = VDRSensorManager.getInstance()
        sensorManager.init(DAppContextCache.getAppContext())
        VDRSensorManager.getInstance()
            .setHandler(getVDRThreadDispatcher().getHandler())
        VDRSensorManager.getInstance().registerListener(vdrSensorListener)
        GpsManager.getInstance().init(DAppContextCache.getAppContext())
        GpsManager.getInstance().addGPSListener(gpsListener)

        VDRLocationPlugin.getInstance().locationListener = locationListener
        VDRLocationPlugin.getInstance().slopeStatusCallBack = slopeStatusCallBack
        lastUpdateTime = System.currentTimeMillis() / 1000

    }

    /**
     * Unregisters the sensor, GPS and location listeners and zeroes the window start, so the next
     * buildAndSendReport call registers them again.
     */
    fun stopListening() {
        VDRSensorManager.getInstance().unregisterListener(vdrSensorListener)
        GpsManager.getInstance().removeGPSListener(gpsListener)
        VDRLocationPlugin.getInstance().removeLocationListener(locationListener)
        lastUpdateTime = 0L

    }


}
