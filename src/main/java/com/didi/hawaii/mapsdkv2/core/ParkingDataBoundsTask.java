/*
 * Runs on the main handler after the engine has parsed the parking data. It turns the four bounds
 * values into a LatLngBounds and reports a successful load to the parking listener.
 */
package com.didi.hawaii.mapsdkv2.core;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

final class ParkingDataBoundsTask implements Runnable {

    public final ParkingDataRenderTask owner;

    public final double[] values;

    public ParkingDataBoundsTask(ParkingDataRenderTask owner, double[] values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void run() {
        if (this.owner.owner.owner.listener != null) {
            // Indices 1 and 0 form the first corner and indices 3 and 2 the second; each pair is
            // passed to LatLng with the odd index first. For example, {a, b, c, d} gives (b, a)
            // and (d, c).
            LatLngBounds bounds = new LatLngBounds.Builder().include(
                    new LatLng(this.values[1], this.values[0])).include(
                    new LatLng(this.values[3], this.values[2])).build();
            this.owner.owner.owner.listener.onParkingMapLoad(true, bounds);
        }
    }
}
