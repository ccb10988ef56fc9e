package com.didi.safety.onesdk.business;

/**
 * What the finger-mode recording noted about its clip: when it started, how many frames it took,
 * and when each of the two white-balance settings was asked for and took effect.
 */
public class FingerCameraHolder {
    public static volatile long recordStartTime;
    public static volatile int frameCount;
    public static volatile long firstWbRequestTime;
    public static volatile long firstWbAppliedTime;
    public static volatile boolean firstWbApplied;
    public static volatile long secondWbRequestTime;
    public static volatile long secondWbAppliedTime;
    public static volatile boolean secondWbApplied;

    public static void setRecordStartTime(long time) {
        recordStartTime = time;
    }

    public static void setFrameCount(int count) {
        frameCount = count;
    }

    public static void setFirstWbRequestTime(long time) {
        firstWbRequestTime = time;
    }

    public static void setFirstWbAppliedTime(long time) {
        firstWbAppliedTime = time;
    }

    public static void setFirstWbApplied(boolean applied) {
        firstWbApplied = applied;
    }

    public static void setSecondWbRequestTime(long time) {
        secondWbRequestTime = time;
    }

    public static void setSecondWbAppliedTime(long time) {
        secondWbAppliedTime = time;
    }

    public static void setSecondWbApplied(boolean applied) {
        secondWbApplied = applied;
    }
}
