/*
 * Exposes BaseSocketHttpDns unchanged as the Dns service provider via @ServiceProvider.
 */
package com.didi.sdk.push;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(Dns.class)
public class SocketHttpDns extends BaseSocketHttpDns {
}
