package com.didi.sdk.app.swarm;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.swarm.toolkit.OmegaService;

/**
 * The app's tracking service for the module framework (Omega does the tracking).
 */
@ServiceProvider(OmegaService.class)
public class OmegaServiceImpl implements OmegaService {
}
