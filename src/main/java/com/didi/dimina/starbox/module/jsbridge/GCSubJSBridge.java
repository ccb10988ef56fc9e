package com.didi.dimina.starbox.module.jsbridge;

import android.app.Activity;

/**
 * Memory clean-up of the mini program's screen for the toolbox.
 */
public class GCSubJSBridge {
    public final Activity activity;

    public GCSubJSBridge(Activity activity) {
        this.activity = activity;
    }
}
