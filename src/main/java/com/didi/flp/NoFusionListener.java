/*
 * Callback interface with a single no-argument notification, onNoFusion.
 */
package com.didi.flp;

public interface NoFusionListener {
    void onNoFusion();
}
