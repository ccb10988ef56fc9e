package com.didichuxing.mas.sdk.quality.report.collector;

import android.app.ActivityManager;
import android.os.Debug;

/**
 * Memory readings. Each gives null or 0 when it can't be read.
 */
public class MemoryCollector {

    /** Memory of this process (values in KB). */
    public static Debug.MemoryInfo getProcessMemoryInfo() {
        try {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            Debug.getMemoryInfo(info);
            return info;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Memory of the device; needs ProcessCollector.init. */
    public static ActivityManager.MemoryInfo getDeviceMemoryInfo() {
        try {
            ActivityManager am = ProcessCollector.activityManager;
            if (am == null) {
                return null;
            }
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Free bytes of the VM heap. */
    public static long getFreeHeapBytes() {
        return Runtime.getRuntime().freeMemory();
    }

    /** Bytes the VM heap holds now. */
    public static long getTotalHeapBytes() {
        return Runtime.getRuntime().totalMemory();
    }

    /** Most bytes the VM heap may grow to. */
    public static long getMaxHeapBytes() {
        return Runtime.getRuntime().maxMemory();
    }
}
