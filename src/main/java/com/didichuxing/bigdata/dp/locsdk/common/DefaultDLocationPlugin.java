package com.didichuxing.bigdata.dp.locsdk.common;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The location SDK's own plugin: it adds no source of its own.
 */
@ServiceProvider(DLocationPlugin.class)
public class DefaultDLocationPlugin implements DLocationPlugin {
}
