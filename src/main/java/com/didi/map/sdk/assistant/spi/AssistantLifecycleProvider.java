/*
 * Injected hook pair that lets the host start and stop the assistant.
 */
package com.didi.map.sdk.assistant.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface AssistantLifecycleProvider {
    void start();

    void stop();
}
