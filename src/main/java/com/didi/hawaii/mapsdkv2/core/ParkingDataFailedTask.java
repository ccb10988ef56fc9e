/*
 * On the main handler, reports a failed parking download to the listener as false with null
 * bounds; if the listener is null, nothing happens.
 */
package com.didi.hawaii.mapsdkv2.core;

import com.didi.map.outer.map.DidiMap;

final class ParkingDataFailedTask implements Runnable {

    public final ParkingDataCallback owner;

    public ParkingDataFailedTask(ParkingDataCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DidiMap.OnParkingMapLoadListener listener = this.owner.listener;
        if (listener != null) {
            listener.onParkingMapLoad(false, null);
        }
    }
}
