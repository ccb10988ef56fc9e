/*
 * Collects performance data in the main process for one accepted init call: app storage
 * measurement is handed to a background task after a configured delay and the next idle moment of
 * the main thread, and memory is sampled on a Timer thread at a fixed period. Memory samples are
 * folded into one comma-separated record of fifteen fields, holding running averages, peaks and
 * latest values, stored in OnePerformancePreferences under MEMORY_KEY. On the next start, the
 * record left by the previous run is sent as a tech_app_memory_stat event through Omega and then
 * cleared before sampling starts again. Both features read the config that init stores, so init
 * must run first.
 */
package com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.os.SystemClock;

import com.didichuxing.mas.sdk.quality.report.collector.MemoryCollector;
import com.didichuxing.mas.sdk.quality.report.collector.StorageCollector;
import com.didichuxing.mas.sdk.quality.report.perforence.RuntimeCheck;
import com.didichuxing.mas.sdk.quality.report.threadpool.ThreadTaskObject;
import com.didichuxing.mas.sdk.quality.report.utils.OLog;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class OnePerformanceDetect {

    public final String tag;
    /**
     * Null until init accepts a call; a null config leaves both features off in init.
     */
    public OnePerformanceConfig config;
    /**
     * Set once by init's compareAndSet, so later init calls return without replacing the config.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public static OnePerformanceDetect getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class builds the single instance only on the first getInstance call, and the
     * JVM's class initialization makes that creation happen once.
     */
    public static class InstanceHolder {
        public static final OnePerformanceDetect INSTANCE = new OnePerformanceDetect();
    }

    private OnePerformanceDetect() {
        tag = OnePerformanceDetect.class.getSimpleName();
    }

    public void init(final Application application, OnePerformanceConfig onePerformanceConfig) {
        // RuntimeCheck.isMainProcess() is tested first, so a rejected call does not use up the one-time flag;
        // only the first accepted call stores the config.
        if (!RuntimeCheck.isMainProcess() || !initialized.compareAndSet(false, true)) {
            return;
        }

        this.config = onePerformanceConfig;
        // 应用数据延迟上报
        if (config != null && config.appDataEnabled) {
            scheduleAppDataReport(application);
        }

        // 内存监控
        if (config != null && config.memoryEnabled) {
            startCollectMemory(application);
        }
    }

    public void scheduleAppDataReport(final Application application) {
        try {
            OLog.log("initReportAppDataSize init delayTime: " + config.appDataDelaySec);
            // Bound to the main looper, so the delayed runnable runs on the main thread and
            // Looper.myQueue() inside it is the main thread's queue.
            Handler handler = new Handler(Looper.getMainLooper());
            // The delay is given in seconds and scaled to milliseconds, so an appDataDelaySec of
            // 30 posts the runnable 30000 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        OLog.log("initReportAppDataSize run");
                        // Waits until the main queue has no pending messages, so the storage scan
                        // starts when the main thread is idle and the scan itself runs off that
                        // thread.
                        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                            @Override
                            public boolean queueIdle() {
                                try {
                                    OLog.log("initReportAppDataSize Idle");
                                    new ThreadTaskObject() {
                                        @Override
                                        public void run() {
                                            // config is read when the task runs, not when it is
                                            // posted; the size limit goes from MB to bytes as a
                                            // long, e.g. 50 becomes 52428800.
                                            StorageCollector.trackAppDataSize(application, config.storageMaxRecords, config.storageMaxFiles,
                                                    config.storageRetainCount, config.storageMaxSizeMb * 1024L * 1024L);
                                        }
                                    }.execute();
                                } catch (Throwable e) {
                                }
                                // Returning false removes the idle handler after its first call,
                                // so the measurement is started only once.
                                return false;
                            }
                        });
                    } catch (Throwable e) {
                    }
                }
            }, config.appDataDelaySec * 1000L);
        } catch (Throwable ignore) {
        }
    }

    public final void startCollectMemory(final Application application) {
        try {
            String memory = OnePerformancePreferences.getInstance(application).getString(OnePerformancePreferences.MEMORY_KEY, "");
            // A missing record reads as "", which splits into one element and fails the length
            // check, so nothing is reported on a first run.
            final String[] infos = memory.split(",");
            //count, periodSec, dev_total, vm_total, dev_available, app_used, peak
            //vm_used, vm_peak, app_pss, vm_pss, vm_available, vm_max
            //pss_peak, vm_pss_peak
            if (infos.length == 15) {
                Map<String, Object> map = new HashMap<>();
                // Duration is sample count times period in seconds, e.g. 10 samples at 60 s gives
                // 600. A field that fails to parse throws to the outer catch, which skips the
                // clearing and scheduling below.
                map.put("duration", Integer.parseInt(infos[0]) * Integer.parseInt(infos[1]));
                map.put("dev_total", String.valueOf(infos[2]));
                map.put("vm_total", String.valueOf(infos[3]));
                map.put("dev_available", String.valueOf(infos[4]));
                map.put("app_used", String.valueOf(infos[5]));
                map.put("peak", String.valueOf(infos[6]));
                map.put("vm_used", String.valueOf(infos[7]));
                map.put("vm_peak", String.valueOf(infos[8]));
                map.put("app_pss", String.valueOf(infos[9]));
                map.put("vm_pss", String.valueOf(infos[10]));
                map.put("vm_available", String.valueOf(infos[11]));
                map.put("vm_max", String.valueOf(infos[12]));
                map.put("pss_peak", String.valueOf(infos[13]));
                map.put("vm_pss_peak", String.valueOf(infos[14]));
                Omega.trackEvent("tech_app_memory_stat", map);
                new StringBuilder().append("report: ").append(map);
            }

            // Clearing the record means each record is reported at most once and the new run's
            // first sample takes the else branch with count 1.
            OnePerformancePreferences.getInstance(application).putString(OnePerformancePreferences.MEMORY_KEY, "");

            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {

                @Override
                public void run() {
                    try {
                        // Lowers the Timer thread's priority so sampling competes less with
                        // foreground work.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        long start = SystemClock.uptimeMillis();
                        long totalPss = 0, vmTotalPss = 0;
                        long usedVmMemory = 0;
                        long totalPrivateDirty = 0;

                        long deviceTotalMemory = 0;
                        long deviceAvailableMemory = 0;

                        // Debug.MemoryInfo values are in KB and are divided by 1024 into MB; heap
                        // and device values are bytes divided twice into MB. Any value whose
                        // source is null stays 0.
                        Debug.MemoryInfo debugInfo = MemoryCollector.getProcessMemoryInfo();
                        ActivityManager.MemoryInfo deviceInfo = MemoryCollector.getDeviceMemoryInfo();
                        long freeVmMemory = MemoryCollector.getFreeHeapBytes() / 1024L / 1024L;
                        long deviceVmTotalMemory = MemoryCollector.getTotalHeapBytes() / 1024L / 1024L;
                        long maxAvailableMem = MemoryCollector.getMaxHeapBytes() / 1024L / 1024L;
                        if (debugInfo != null) {
                            totalPrivateDirty = debugInfo.getTotalPrivateDirty() / 1024;
                            usedVmMemory = debugInfo.dalvikPrivateDirty / 1024;
                            totalPss = debugInfo.getTotalPss() / 1024;
                            vmTotalPss = debugInfo.dalvikPss / 1024;
                        }
                        if (deviceInfo != null) {
                            deviceAvailableMemory = deviceInfo.availMem / 1024L / 1024L;
                            deviceTotalMemory = deviceInfo.totalMem / 1024L / 1024L;
                        }

                        //count(0), periodSec(1), dev_total(2), vm_total(3), dev_available(4), app_used(5), peak(6)
                        //vm_used(7), vm_peak(8), app_pss(9), vm_pss(10), vm_available(11), vm_max(12)
                        //pss_peak(13), vm_pss_peak(14)
                        String memory = OnePerformancePreferences.getInstance(application).getString(OnePerformancePreferences.MEMORY_KEY, "");
                        String[] infos = memory.split(",");

                        StringBuilder stringBuilder = new StringBuilder();
                        if (infos.length == 15) {
                            // Each average below is updated as (old * (count - 1) + sample) /
                            // count; e.g. an old average of 100 with count becoming 3 and a sample
                            // of 130 gives (200 + 130) / 3 = 110. A sample of 0 keeps the stored
                            // value.
                            int count = Integer.parseInt(infos[0]) + 1;
                            stringBuilder.append(count).append(",").append(config.memoryPeriodSec).append(",");
                            stringBuilder.append(deviceTotalMemory == 0 ? infos[2] : deviceTotalMemory).append(",");
                            // Going by the code, position 3 holds the average of free heap MB and
                            // position 11 the average of total heap MB.
                            stringBuilder.append(freeVmMemory == 0 ? infos[3] : (Long.parseLong(infos[3]) * (count - 1) + freeVmMemory) / count).append(",");
                            stringBuilder.append(deviceAvailableMemory == 0 ? infos[4] : (Long.parseLong(infos[4]) * (count - 1) + deviceAvailableMemory) / count).append(",");
                            stringBuilder.append(totalPrivateDirty == 0 ? infos[5] : (Long.parseLong(infos[5]) * (count - 1) + totalPrivateDirty) / count).append(",");
                            // Peak positions 6, 8, 13 and 14 keep the larger of the stored peak
                            // and the current sample.
                            stringBuilder.append(Math.max(totalPrivateDirty, Long.parseLong(infos[6]))).append(",");
                            stringBuilder.append(usedVmMemory == 0 ? infos[7] : (Long.parseLong(infos[7]) * (count - 1) + usedVmMemory) / count).append(",");
                            stringBuilder.append(Math.max(usedVmMemory, Long.parseLong(infos[8]))).append(",");
                            stringBuilder.append(totalPss == 0 ? infos[9] : (Long.parseLong(infos[9]) * (count - 1) + totalPss) / count).append(",");
                            stringBuilder.append(vmTotalPss == 0 ? infos[10] : (Long.parseLong(infos[10]) * (count - 1) + vmTotalPss) / count).append(",");
                            stringBuilder.append(deviceVmTotalMemory == 0 ? infos[11] : (Long.parseLong(infos[11]) * (count - 1) + deviceVmTotalMemory) / count).append(",");
                            // Device total (position 2) and max heap (position 12) take the latest
                            // non-zero reading rather than an average.
                            stringBuilder.append(maxAvailableMem == 0 ? infos[12] : maxAvailableMem).append(",");
                            stringBuilder.append(Math.max(totalPss, Long.parseLong(infos[13]))).append(",");
                            stringBuilder.append(Math.max(vmTotalPss, Long.parseLong(infos[14])));
                        } else {
                            // The first sample, or any record without exactly fifteen fields,
                            // starts a new record with count 1, where each average and its peak
                            // equal the current reading.
                            stringBuilder.append(1).append(",").append(config.memoryPeriodSec).append(",");
                            stringBuilder.append(deviceTotalMemory).append(",");
                            stringBuilder.append(freeVmMemory).append(",");
                            stringBuilder.append(deviceAvailableMemory).append(",");
                            stringBuilder.append(totalPrivateDirty).append(",").append(totalPrivateDirty).append(",");
                            stringBuilder.append(usedVmMemory).append(",").append(usedVmMemory).append(",");
                            stringBuilder.append(totalPss).append(",");
                            stringBuilder.append(vmTotalPss).append(",");
                            stringBuilder.append(deviceVmTotalMemory).append(",");
                            stringBuilder.append(maxAvailableMem).append(",");
                            stringBuilder.append(totalPss).append(",").append(vmTotalPss);
                        }

                        // The whole record is rewritten on every tick; if any stored field fails
                        // to parse, the catch below leaves the previous record as it was.
                        OnePerformancePreferences.getInstance(application).putString(OnePerformancePreferences.MEMORY_KEY, stringBuilder.toString());

                        new StringBuilder().append("collect time: ").append(SystemClock.uptimeMillis() - start)
                                .append(" info:").append((Object) stringBuilder);
                    } catch (Throwable t) {
                        new StringBuilder().append("collect failed: ").append(t.getMessage());
                    }
                }
            };
            if (config != null && config.memoryPeriodSec > 0) {
                try {
                    // The initial delay and period are scaled from seconds to milliseconds.
                    // Timer.schedule rejects a negative delay, so the timer is cancelled before
                    // the exception reaches the outer catch.
                    timer.schedule(timerTask, config.memoryInitialDelaySec * 1000L, config.memoryPeriodSec * 1000L);
                } catch (RuntimeException e) {
                    timer.cancel();
                    throw e;
                }
            } else {
                // A non-positive period turns sampling off; cancelling lets the thread that the
                // Timer started in its constructor finish.
                timer.cancel();
            }
        } catch (Throwable t) {
            new StringBuilder().append("startCollectMemory start error: ").append(t.getMessage());
        }
    }
}
