package com.didi.dimina.starbox.module.jsbridge;

import android.app.Activity;

/**
 * Where the mini program's packages are loaded from while developing it.
 */
public class BundleUrlSubJSBridge {
    public final Activity activity;

    public BundleUrlSubJSBridge(Activity activity) {
        this.activity = activity;
    }
}
