/*
 * Writes trace events as "[id] event: message" through LogUtil.iRelease, so they are written even
 * when debug logging is off. An int id is turned into its decimal text.
 */
package com.didi.dimina.container.util;

/**
 * Container trace points, written to the release log.
 */
public class TraceUtil {

    public static void trackEvent(String launchId, String event, String message) {
        LogUtil.iRelease("DiminaTrace", "[" + launchId + "] " + event + ": " + message);
    }

    public static void trackEvent(int minaId, String event, String message) {
        trackEvent(String.valueOf(minaId), event, message);
    }
}
