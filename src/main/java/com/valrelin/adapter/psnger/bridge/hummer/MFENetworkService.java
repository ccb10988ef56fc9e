package com.valrelin.adapter.psnger.bridge.hummer;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.valrelin.service.IMFENetworkService;

/**
 * The passenger app's network requests for Hummer pages.
 */
@ServiceProvider(IMFENetworkService.class)
public class MFENetworkService implements IMFENetworkService {
}
