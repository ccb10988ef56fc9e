package com.didi.sdk.safetyguard.util;

import java.util.Locale;

/**
 * Elapsed time as the recording timer shows it: mm:ss, or h:mm:ss from one hour on.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    public static String getTime(long seconds) {
        long s = Math.max(0, seconds);
        long hours = s / 3600;
        long minutes = (s % 3600) / 60;
        long secs = s % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
