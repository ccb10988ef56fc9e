/*
 * Samples system and app memory figures and reports them as an Omega event while the driver state
 * is 4 and an order id is set. onGpsTimestamp is the entry point: in state 4 it forwards each
 * positive timestamp to uploadMemoryData, and in any other state it clears the start time so the
 * next state-4 run starts a new window. uploadMemoryData needs loadCollectParams to have filled
 * the three timing fields from remote config; until then they stay at -1 and nothing is sampled. A
 * sample is taken only inside a window that opens collectStartDelayMs after the start time and
 * lasts maxCollectTimeMs, at most once per sampleTimeMs, and only when the remote sample rate is
 * hit.
 */
package com.didi.flp.v2.omega;

import android.text.TextUtils;

import com.didi.flp.v2.FusionLocationProvider;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.memoryutils.MemoryInfoUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.coordinate.transformation.LogHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryCollectOmegaUtils {
    public static long lastCollectTime;

    /**
     * Cached remote sample rate, where -1 means not yet read; once a value other than -1 is
     * stored, the toggle is not read again.
     */
    private static int sampleControl = -1;
    private static final String UPLOAD_CONTROL_KEY = "loc_memory_collect_upload_control";
    private static final String SAMPLE_KEY = "sample";
    private static final int DEFAULT_SAMPLE = 0;
    private static final int DISABLED = -1;
    /**
     * Returns false for a rate of 0 (toggle off or param absent) or -1, and otherwise defers to
     * OmegaUtils.hitSample with the rate.
     */
    private static boolean shouldCollect() {
        if (DISABLED == sampleControl) {
            IToggle toggle = Apollo.getToggle(UPLOAD_CONTROL_KEY);
            if (toggle.allow()) {
                sampleControl = toggle.getExperiment().getParam(SAMPLE_KEY, DEFAULT_SAMPLE);  //DEFAULT_SAMPLE = 0
            } else {
                sampleControl = DEFAULT_SAMPLE;  //0
            }
        }
        if (DEFAULT_SAMPLE == sampleControl || DISABLED == sampleControl) {
            return false;
        }
        return OmegaUtils.hitSample(sampleControl);
    }


    // ============================================参数配置============================================= //

    private static final String PARAMS_CONFIG_KEY = "loc_memory_collect_params_config";
    //采样时间间隔
    private static final String SAMPLE_TIME_KEY = "sample_time";
    //最大总采集时间
    private static final String MAX_COLLECT_TIME_KEY = "max_collect_time";
    //开始采集延迟时间
    private static final String COLLECT_START_DELAY_KEY = "collect_start_delay_time";


    public static int sampleTimeMs = DISABLED;
    public static int maxCollectTimeMs = DISABLED;
    public static int collectStartDelayMs = DISABLED;

    public static String lastOrderId = "";

    /**
     * Returns the sample interval, max collect time and start delay in ms, in that order, with
     * defaults 10000, 180000 and 60000 for params the experiment lacks; returns null when the
     * toggle is off.
     */
    public static int[] getCollectParams() {
        IToggle toggle = Apollo.getToggle(PARAMS_CONFIG_KEY);
        if (toggle.allow()) {
            return new int[]
                    {
                            toggle.getExperiment().getParam(SAMPLE_TIME_KEY, 10000),
                            toggle.getExperiment().getParam(MAX_COLLECT_TIME_KEY, 180000),
                            toggle.getExperiment().getParam(COLLECT_START_DELAY_KEY, 60000)
                    };
        } else {
            return null;
        }
    }

    public static void loadCollectParams() {
        int[] configArr = getCollectParams();
        // A null result keeps the previous values, so the -1 defaults stay until the toggle
        // allows.
        if (configArr != null) {
            sampleTimeMs = configArr[0];
            maxCollectTimeMs = configArr[1];
            collectStartDelayMs = configArr[2];
            LogHelper.getInstance().log("MemoryCollectOmegaUtils::getLocMemoryCollectParams:" + sampleTimeMs + "," + maxCollectTimeMs + "," + collectStartDelayMs);
        }
    }
    // ============================================end============================================= //


    // ============================================上报============================================= //
    public static final String MEMORY_COLLECT_EVENT = "pub_loc_memory_collect_bt";
    public static long gpsStartTime = 0;

    public static void uploadMemoryData(long timestamp) {
        if (TextUtils.isEmpty(FusionLocationProvider.mOrderId)) {
            return;
        }

        // The window start is set on the first timestamp after onGpsTimestamp cleared it, or when
        // the order id differs from the one seen on the last call.
        if (gpsStartTime == 0 || FusionLocationProvider.mOrderId != lastOrderId) {
            gpsStartTime = timestamp;
        }
        // The order id is remembered before the parameter checks, so start-time tracking continues
        // even while sampling is disabled.
        lastOrderId = FusionLocationProvider.mOrderId;

        if (sampleTimeMs <= 0
                || maxCollectTimeMs <= 0
                || collectStartDelayMs <= 0) {
            return;
        }
        // Allows at most one attempt per interval: with sampleTimeMs 10000 and the last attempt at
        // 50000, a timestamp of 60000 is skipped and 60001 passes.
        if ((timestamp - lastCollectTime) <= sampleTimeMs) {
            return;
        }
        // Both ends of the window are excluded: with the defaults and a start of 0, only
        // timestamps 60001 through 239999 pass.
        if (timestamp - gpsStartTime <= collectStartDelayMs
                || timestamp - gpsStartTime >= collectStartDelayMs + maxCollectTimeMs) {
            return;
        }
        if (shouldCollect()) {
            Map<String, Object> memoryMap = new HashMap<>();
            String sysMemInfo = MemoryInfoUtils.getMemInfo();

            double sys_mem_total = -1;
            double sys_mem_available = -1;
            if (!TextUtils.isEmpty(sysMemInfo)) {
                // Only group 1 (MemTotal) and group 3 (MemAvailable) are read; the other
                // alternatives match but are ignored, and a figure that never appears keeps its
                // -1.
                Pattern pattern = Pattern.compile("MemTotal:\\s+(\\d+) kB|MemFree:\\s+(\\d+) kB|MemAvailable:\\s+(\\d+) kB|Buffers:\\s+(\\d+) kB|Cached:\\s+(\\d+) kB");
                if (pattern != null) {
                    Matcher matcher = pattern.matcher(sysMemInfo);
                    if (matcher != null) {
                        while (matcher.find()) {
                            if (matcher.group(1) != null) sys_mem_total = Long.parseLong(matcher.group(1));
                            if (matcher.group(3) != null) sys_mem_available = Long.parseLong(matcher.group(3));
                        }
                        // Converts kB to MB, rounded to two decimals: 4000000 kB gives 3906.25,
                        // while a -1 that was never replaced rounds to 0.0.
                        sys_mem_total = Math.round(sys_mem_total / 1024d * 100d) / 100d;
                        sys_mem_available = Math.round(sys_mem_available / 1024d * 100d) / 100d;
                    } else {
                        LogHelper.getInstance().log("MemoryInfoUtils::matcher is null");
                    }
                } else {
                    LogHelper.getInstance().log("MemoryInfoUtils::pattern is null");
                }
            }
            // Converts bytes to MB, rounded to two decimals: 268435456 bytes gives 256.0.
            double ad_app_mem_vm_heap_limit = Math.round(MemoryInfoUtils.getVmHeapLimit() * 1d / 1048576d * 100d) / 100d;
            double ad_app_mem_total_vm_heap = Math.round(MemoryInfoUtils.getTotalVmHeap() * 1d / 1048576d * 100d) / 100d;
            double ad_app_mem_free_vm_heap = Math.round(MemoryInfoUtils.getFreeVmHeap() * 1d / 1048576d * 100d) / 100d;
            double ad_app_mem_used_vm_heap = Math.round(MemoryInfoUtils.getUsedVmHeap() * 1d / 1048576d * 100d) / 100d;

            double ad_app_mem_nati_heap = Math.round(MemoryInfoUtils.getNativeHeapSize() * 1d / 1048576d * 100d) / 100d;
            double ad_app_mem_nati_heap_alloc = Math.round(MemoryInfoUtils.getNativeHeapAllocatedSize() * 1d / 1048576d * 100d) / 100d;
            double ad_app_mem_nati_heap_free = Math.round(MemoryInfoUtils.getNativeHeapFreeSize() * 1d / 1048576d * 100d) / 100d;
            // Derived from the two already rounded figures rather than measured, e.g. 50.25 - 10.5
            // = 39.75.
            double ad_app_mem_nati_heap_used = ad_app_mem_nati_heap_alloc - ad_app_mem_nati_heap_free;

            memoryMap.put("ad_sys_mem_total", sys_mem_total);
            memoryMap.put("ad_sys_mem_available", sys_mem_available);

            memoryMap.put("ad_app_mem_vm_heap_limit", ad_app_mem_vm_heap_limit);
            memoryMap.put("ad_app_mem_total_vm_heap", ad_app_mem_total_vm_heap);
            memoryMap.put("ad_app_mem_free_vm_heap", ad_app_mem_free_vm_heap);
            memoryMap.put("ad_app_mem_used_vm_heap", ad_app_mem_used_vm_heap);

            memoryMap.put("ad_app_mem_nati_heap", ad_app_mem_nati_heap);
            memoryMap.put("ad_app_mem_nati_heap_alloc", ad_app_mem_nati_heap_alloc);
            memoryMap.put("ad_app_mem_nati_heap_free", ad_app_mem_nati_heap_free);
            memoryMap.put("ad_app_mem_nati_heap_used", ad_app_mem_nati_heap_used);

            memoryMap.put("gps_time_stamps", timestamp);
            memoryMap.put("device_model", WsgSecInfo.model());
            memoryMap.put("driver_state", FusionLocationProvider.driverState);
            if (FusionLocationProvider.mOrderId != null) {
                memoryMap.put("o_id", FusionLocationProvider.mOrderId);
            }
            memoryMap.put("is_back_ground", WsgSecInfo.isBackground());
            memoryMap.put("is_eskf_version", VDRApolloProxy.isEskfVersion());

            LogHelper.getInstance().log("MemoryCollectOmegaUtils::uploadMemoryDataOmega success:" +
                    timestamp + "," +
                    sys_mem_total + "," + sys_mem_available + "," +
                    ad_app_mem_vm_heap_limit + "," + ad_app_mem_total_vm_heap + "," + ad_app_mem_free_vm_heap + "," + ad_app_mem_used_vm_heap + "," +
                    ad_app_mem_nati_heap_alloc + "," + ad_app_mem_nati_heap + "," + ad_app_mem_nati_heap_free + "," + ad_app_mem_nati_heap_used
            );

            OmegaSDK.trackEvent(MEMORY_COLLECT_EVENT, memoryMap);
        }
        // Advances even when the sample rate was missed, so the next attempt always waits a full
        // interval.
        lastCollectTime = timestamp;
    }

    public static void onGpsTimestamp(long timestamp) {
        if (timestamp <= 0) return;
        // Leaving state 4 clears the start time, so the start delay is counted again from the next
        // state-4 timestamp.
        if (FusionLocationProvider.driverState == 4) {
            uploadMemoryData(timestamp);
        } else {
            gpsStartTime = 0;
        }
    }
    // ============================================end============================================= //
}
