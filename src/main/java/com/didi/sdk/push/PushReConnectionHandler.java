/*
 * Registers BasePushReConnectionHandler's behavior unchanged as a PushConnectionListener service
 * provider.
 */
package com.didi.sdk.push;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(PushConnectionListener.class)
public class PushReConnectionHandler extends BasePushReConnectionHandler {
}
