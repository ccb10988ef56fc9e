package com.didi.flp.v3;

import android.os.SystemClock;

/** State of the fusion engine's v3 path that callers refresh before a one-shot locate. */
public class Utils {
    private static volatile long stateRefreshedElapsed;

    /** Marks the engine state as refreshed now. */
    public static void refreshState() {
        stateRefreshedElapsed = SystemClock.elapsedRealtime();
    }
}
