package com.didi.thanos.weex.extend.module;

/**
 * Marks the module registered as "Bridge", the one pages use for host calls and events.
 */
public interface IBridgeModule {
}
