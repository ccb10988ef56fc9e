/*
 * Process-wide logger that forwards (model, description) pairs to a provider found through
 * ServiceLoader once, when the singleton is created.
 */
package com.didi.map.sdk.assistant.log;

import com.didichuxing.foundation.spi.ServiceLoader;

public class NaviAssistantLogger {

    public NaviAssistantLogProvider provider;

    public static NaviAssistantLogger getInstance() {
        return SingletonHolder.getInstance();
    }

    public void log(String model, String description) {
        // With no registered provider, messages are silently dropped.
        if (provider != null) {
            provider.log(model, description);
        }
    }

    private NaviAssistantLogger() {
        // the last registered provider wins
        for (NaviAssistantLogProvider log : ServiceLoader.load(NaviAssistantLogProvider.class)) {
            provider = log;
        }
    }

    /**
     * The instance is built when this holder class initializes, on the first getInstance call.
     */
    public static final class SingletonHolder {
        public static NaviAssistantLogger instance = new NaviAssistantLogger();

        public static NaviAssistantLogger getInstance() {
            return instance;
        }
    }
}
