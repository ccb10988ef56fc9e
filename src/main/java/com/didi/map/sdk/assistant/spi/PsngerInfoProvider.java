/*
 * Host hook that reports the passenger count, read through SpiLoader.getPassengerCount.
 */
package com.didi.map.sdk.assistant.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface PsngerInfoProvider {

    int getPassengerCount();
}
