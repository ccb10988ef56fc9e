package com.didi.dimina.starbox.module.jsbridge;

import com.didi.dimina.container.DMMina;

/**
 * Development mode of the mini program.
 */
public class DevModeSubJSBridge {
    public final DMMina container;

    public DevModeSubJSBridge(DMMina container) {
        this.container = container;
    }
}
