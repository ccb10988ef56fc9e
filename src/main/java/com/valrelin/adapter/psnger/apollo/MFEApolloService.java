package com.valrelin.adapter.psnger.apollo;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.valrelin.service.IMFEApolloService;

/**
 * The passenger app's feature toggles for Hummer pages.
 */
@ServiceProvider(IMFEApolloService.class)
public class MFEApolloService implements IMFEApolloService {
}
