/*
 * Averages each sensor's samples over windows of at least INTERVAL_MS. Each sensor keeps its own
 * running sum, count and window start in static state shared by all callers and guarded by the
 * class lock.
 */
package com.didi.vdr;

/**
 * Brings accelerometer and gyroscope samples to the engine's rate: samples are averaged over
 * windows of INTERVAL_MS; when a window closes the average is put in accData / gyroData and the
 * call returns true.
 */
public class VDRSensorDownSampling {
    /** 100 Hz. */
    public static final long INTERVAL_MS = 10;

    /**
     * Overwritten by every closed window, so read them right after a true return, before the next
     * call.
     */
    public static final float[] accData = new float[3];
    public static final float[] gyroData = new float[3];

    private static final float[] accSum = new float[3];
    private static final float[] gyroSum = new float[3];
    private static int accCount, gyroCount;
    /**
     * -1 means no sample yet; the first sample opens the window at its own timestamp.
     */
    private static long accWindowStart = -1, gyroWindowStart = -1;

    public static synchronized boolean downSampleAcc(float[] values, long timestampMs) {
        if (accWindowStart < 0) {
            accWindowStart = timestampMs;
        }
        add(accSum, values);
        accCount++;
        // Samples at 0, 4, 8 and 12 ms: the first three return false, the one at 12 closes the
        // window with the average of all four, and the next window starts at 12 with an empty sum.
        // A timestamp earlier than the window start gives a negative difference and keeps the
        // window open.
        if (timestampMs - accWindowStart < INTERVAL_MS) {
            return false;
        }
        emit(accSum, accCount, accData);
        accCount = 0;
        accWindowStart = timestampMs;
        return true;
    }

    public static synchronized boolean downSampleGyro(float[] values, long timestampMs) {
        if (gyroWindowStart < 0) {
            gyroWindowStart = timestampMs;
        }
        add(gyroSum, values);
        gyroCount++;
        if (timestampMs - gyroWindowStart < INTERVAL_MS) {
            return false;
        }
        emit(gyroSum, gyroCount, gyroData);
        gyroCount = 0;
        gyroWindowStart = timestampMs;
        return true;
    }

    private static void add(float[] sum, float[] values) {
        for (int i = 0; i < 3; i++) {
            sum[i] += values[i];
        }
    }

    private static void emit(float[] sum, int count, float[] out) {
        for (int i = 0; i < 3; i++) {
            // count is at least 1 here, because it is incremented before the window check.
            out[i] = sum[i] / count;
            sum[i] = 0;
        }
    }
}
