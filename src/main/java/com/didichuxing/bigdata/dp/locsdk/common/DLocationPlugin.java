package com.didichuxing.bigdata.dp.locsdk.common;

/**
 * A location source plugged into the location SDK, registered in the service registry.
 */
public interface DLocationPlugin {
}
