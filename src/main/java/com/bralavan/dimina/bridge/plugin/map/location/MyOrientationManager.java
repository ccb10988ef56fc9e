package com.bralavan.dimina.bridge.plugin.map.location;

import android.content.Context;

import com.didi.common.sensor.OrientationListener;
import com.didi.common.sensor.OrientationManager;

/**
 * The map pages' compass: the device heading from the rotation sensor, told to the listeners
 * while at least one is added.
 */
public class MyOrientationManager extends OrientationManager {

    public MyOrientationManager(Context context) {
        super(context);
    }

    /**
     * Starts telling the listener the heading.
     */
    public void register(OrientationListener listener) {
        addListener(listener);
    }

    /**
     * Stops the sensor and drops every listener.
     */
    public void unregister() {
        stop();
    }
}
