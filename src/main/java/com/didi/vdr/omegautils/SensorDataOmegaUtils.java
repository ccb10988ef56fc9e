/*
 * Counts accelerometer and gyroscope samples in static counters and reports, as an interruption
 * event, how many arrived against how many sampleRate predicts for the elapsed time.
 * reportInterruptionIfDue suits repeated calls: the first call only records a start time, and
 * later calls report and begin a new window once at least 15 minutes have passed.
 * reportInterruption reports the current window at once and clears the start time. All state is
 * static and unsynchronized, and every caller shares it.
 */
package com.didi.vdr.omegautils;

import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRSensorTraceManager;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;

/**
 * 传感器数据中断情况与注册失败的埋点上报
 */
public class SensorDataOmegaUtils {
    // 中断
    public static final String INTERRUPTION_EVENT ="pub_sensor_interruption_bt";
    // 注册失败
    public static final String REGISTER_FAILED_EVENT ="pub_sensor_register_failed_bt";

    public static int accCount = 0;
    public static int gyroCount = 0;
    public static long sampleRate = 100; //默认信息采集频率
    /**
     * At the default rate, 15 minutes is 900 s × 100 = 90000 expected samples.
     */
    public static int expectedAccCount = 90000;    //默认15分钟的预期acc点位个数
    public static int expectedGyroCount = 90000;   //默认15分钟的预期gyro点位个数
    /**
     * Zero means no window is open.
     */
    public static long lastTimestamp = 0;  //上次记录的时间戳
    public static final long INTERRUPTION_INTERVAL_MS = 15 * 60 * 1000; // 15分钟中断阈值

    /**
     * 增加加速度计采集数量
     */
    public static void incrementAccCount() {
        accCount++;
    }

    /**
     * 增加陀螺仪采集数量
     */
    public static void incrementGyroCount() {
        gyroCount++;
    }

    /**
     * 重置采集计数器
     */
    public static void resetCounters() {
        accCount = 0;
        gyroCount = 0;
    }

    /**
     * 检查时间差并在达到阈值时触发上报
     *
     * @param currentTimestamp 当前时间戳（毫秒）
     */
    public static void reportInterruptionIfDue(long currentTimestamp) {
        // The first call only opens the window, and nothing is reported.
        if (lastTimestamp == 0) {
            lastTimestamp = currentTimestamp; //初始化
            return;
        }

        long timeDiff = currentTimestamp - lastTimestamp;
        if (timeDiff >= INTERRUPTION_INTERVAL_MS) {
            // For example, a 20-minute gap is 1,200,000 ms, and × 100 / 1000 gives 120000 expected
            // samples; because timeDiff is at least 900000, the default rate keeps this nonzero.
            long expectedCount = timeDiff * sampleRate / 1000;
            // The ratio is received over expected: 108000 samples against 120000 gives 0.9.
            float accMissingRatio = (float) accCount / expectedCount;
            float gyroMissingRatio = (float) gyroCount / expectedCount;

            HashMap<String, Object> params = new HashMap<>();
            params.put("android_acc_real_expect", accCount + "," + expectedCount);
            params.put("android_gyro_real_expect", gyroCount + "," + expectedCount);
            params.put("android_acc_real_ratio_expect", String.valueOf(accMissingRatio));
            params.put("android_gyro_real_ratio_expect", String.valueOf(gyroMissingRatio));
            params.put("device_model", WsgSecInfo.getDeviceModel());
            params.put("order_id", VDRSensorTraceManager.orderId);
            params.put("driver_state", VDRSensorTraceManager.driverState);
            params.put("is_back_ground", WsgSecInfo.isBackground());

            Omega.trackEvent(INTERRUPTION_EVENT, params);

            // 更新时间戳并重置计数器
            lastTimestamp = currentTimestamp;
            // The counters are reset only when a report is sent, so samples from shorter gaps
            // carry into the next window.
            resetCounters();
        }
    }

    /**
     * 按距上次记录经过的时长估算预期点位数并上报
     */
    public static void reportInterruption() {
        if (lastTimestamp != 0) {
            // Holds elapsed ms × sampleRate / 1000, the expected sample count: 30000 ms gives
            // 3000.
            long seconds = (System.currentTimeMillis() - lastTimestamp) * sampleRate / 1000;
            // Guards the divisions: at 100 Hz, less than 10 ms elapsed gives 0, and nothing is
            // reported or reset.
            if (seconds > 0) {
                float accMissingRatio = (float) accCount / (float) seconds;
                float gyroMissingRatio = (float) gyroCount / (float) seconds;

                HashMap<String, Object> params = new HashMap<>();
                params.put("android_acc_real_expect", accCount + "," + seconds);
                params.put("android_gyro_real_expect", gyroCount + "," + seconds);
                params.put("android_acc_real_ratio_expect", String.valueOf(accMissingRatio));
                params.put("android_gyro_real_ratio_expect", String.valueOf(gyroMissingRatio));
                params.put("device_model", WsgSecInfo.getDeviceModel());
                params.put("order_id", VDRSensorTraceManager.orderId);
                params.put("driver_state", VDRSensorTraceManager.driverState);
                params.put("is_back_ground", WsgSecInfo.isBackground());

                // Unlike reportInterruptionIfDue, this then zeroes lastTimestamp, so the next
                // reportInterruptionIfDue call only restarts timing.
                Omega.trackEvent(INTERRUPTION_EVENT, params);

                // 更新时间戳并重置计数器
                lastTimestamp = 0;
                resetCounters();
            }
        }
    }

    /**
     * Forwards only when VDRApolloProxy.isOmegaEnabled() returns true; the two report methods
     * above call the tracker directly without this check.
     */
    public static void trackEvent(String event, HashMap<String, Object> paramMap) {
        if (VDRApolloProxy.isOmegaEnabled()) {
            Omega.trackEvent(event, paramMap);
        }
    }
}
