/*
 * Pluggable log sink that NaviAssistantLogger discovers through the SPI ServiceLoader.
 */
package com.didi.map.sdk.assistant.log;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface NaviAssistantLogProvider {
    void log(String model, String description);
}
