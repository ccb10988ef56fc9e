/*
 * Gets the lifecycle events queued by CACasperLifeCycle, one name string at a time.
 */
package com.didi.casper.core.fragment;

import org.jetbrains.annotations.NotNull;

/**
 * Casper UI生命周期代理
 */
public interface CACasperLifeCycleDelegate {
    void onEvent(@NotNull String event);
}
