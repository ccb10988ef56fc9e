package com.didi.flp.v2.omega;

/**
 * Counts of the dead-reckoning (ESKF) error codes since the last report: index 0 normal, 1 IMU time
 * jump, 2 IMU not fixed, 3 filter check failed.
 */
public class VdrErrorCodeOmegaUtils {
    public static final int[] errorCodeCounts = new int[4];
    public static long lastReportTime;
    /** Set once the ESKF output was lost, so the loss is reported once. */
    public static volatile boolean justLostEskf;

    /** There is something to report. */
    public static boolean isValid() {
        for (int c : errorCodeCounts) {
            if (c > 0) {
                return true;
            }
        }
        return false;
    }

    public static void reset() {
        for (int i = 0; i < errorCodeCounts.length; i++) {
            errorCodeCounts[i] = 0;
        }
    }
}
