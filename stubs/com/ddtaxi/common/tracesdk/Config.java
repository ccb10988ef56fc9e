// Stand-in for the trace SDK's settings (outside code, not on Maven Central).
package com.ddtaxi.common.tracesdk;

public class Config {
    private static volatile boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
