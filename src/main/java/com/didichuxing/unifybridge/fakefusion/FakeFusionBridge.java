package com.didichuxing.unifybridge.fakefusion;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.unifybridge.core.impl.IFakeFusionBridge;

/**
 * The app's fusion side of the unified bridge.
 */
@ServiceProvider(IFakeFusionBridge.class)
public class FakeFusionBridge implements IFakeFusionBridge {
}
