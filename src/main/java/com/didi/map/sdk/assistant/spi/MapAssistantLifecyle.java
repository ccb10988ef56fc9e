package com.didi.map.sdk.assistant.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

/**
 * Told when the assistant's record source is created and destroyed; providers come from the
 * service loader.
 */
@ServiceProviderInterface
public interface MapAssistantLifecyle {

    void onCreate();

    void onDestroy();
}
