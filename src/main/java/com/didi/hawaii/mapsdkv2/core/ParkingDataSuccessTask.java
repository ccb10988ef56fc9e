/*
 * A main-handler step after a successful download that queues ParkingDataRenderTask on the map
 * view through set, carrying the raw bytes to be parsed.
 */
package com.didi.hawaii.mapsdkv2.core;

final class ParkingDataSuccessTask implements Runnable {

    public final ParkingDataCallback owner;

    public final byte[] data;

    public ParkingDataSuccessTask(ParkingDataCallback owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        this.owner.mapView.set(new ParkingDataRenderTask(this));
    }
}
