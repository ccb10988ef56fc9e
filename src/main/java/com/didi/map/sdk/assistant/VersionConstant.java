package com.didi.map.sdk.assistant;

import com.didi.map.sdk.assistant.log.NaviAssistantLogger;

/**
 * The assistant's own version, logged when it is initialised.
 */
public class VersionConstant {

    public static final String VERSION = "1.0.0";

    public static void logVersion() {
        NaviAssistantLogger.getInstance().log("VersionConstant", "voice assistant version " + VERSION);
    }
}
