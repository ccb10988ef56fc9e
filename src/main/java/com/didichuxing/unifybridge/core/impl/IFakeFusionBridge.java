package com.didichuxing.unifybridge.core.impl;

/**
 * The unified bridge as a fusion web page reaches it, registered in the service registry.
 */
public interface IFakeFusionBridge {
}
