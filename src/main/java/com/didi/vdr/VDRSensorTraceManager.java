package com.didi.vdr;

import com.didi.vdr.entity.DidiVDRLocation;

/**
 * Keeps the context sensor reports are tagged with (order id, driver state) and the last location
 * the engine produced.
 */
public class VDRSensorTraceManager {
    public static volatile String orderId = "";
    public static volatile int driverState;
    private static final VDRSensorTraceManager INSTANCE = new VDRSensorTraceManager();
    private volatile DidiVDRLocation lastVdrLocation;

    public static VDRSensorTraceManager getInstance() {
        return INSTANCE;
    }

    public void updateVDRLocation(DidiVDRLocation location) {
        lastVdrLocation = location;
    }

    public DidiVDRLocation getLastVdrLocation() {
        return lastVdrLocation;
    }
}
