/*
 * Reads memory figures from the Java runtime and android.os.Debug without keeping any state, and
 * copies /proc/meminfo line by line.
 */
package com.didi.vdr.memoryutils;

import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Memory figures of this process (bytes) and the system's /proc/meminfo text. */
public class MemoryInfoUtils {
    public static long getVmHeapLimit() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getTotalVmHeap() {
        // The heap currently reserved, which can grow up to getVmHeapLimit().
        return Runtime.getRuntime().totalMemory();
    }

    public static long getFreeVmHeap() {
        return Runtime.getRuntime().freeMemory();
    }

    public static long getUsedVmHeap() {
        // Used = reserved minus free, e.g. 64 MB reserved with 24 MB free gives 40 MB. The two
        // reads are separate calls, so the heap can change between them.
        return getTotalVmHeap() - getFreeVmHeap();
    }

    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }

    public static long getNativeHeapAllocatedSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    /** The text of /proc/meminfo, or "" where it can't be read. */
    public static String getMemInfo() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so '\n' is appended to keep the file's line
                // breaks.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // Text read before the error is dropped; the caller gets either the whole file or "".
            return "";
        }
        return sb.toString();
    }
}
