/*
 * Holds the mini program container and the activity that a code scan is started from, both fixed
 * at construction.
 */
package com.didi.dimina.starbox.module.jsbridge;

import android.app.Activity;

import com.didi.dimina.container.DMMina;

/**
 * Scanning a code from the toolbox.
 */
public class ScanSubJSBridge {
    public final DMMina container;
    public final Activity activity;

    public ScanSubJSBridge(DMMina container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }
}
