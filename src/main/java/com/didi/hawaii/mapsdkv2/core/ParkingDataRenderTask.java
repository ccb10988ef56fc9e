/*
 * A render task that gives the downloaded bytes, their length and their url to the engine's
 * parking parser, which fills a four-element bounds array. It then posts ParkingDataBoundsTask to
 * the main handler to report those bounds.
 */
package com.didi.hawaii.mapsdkv2.core;

import com.didi.hawaii.mapsdkv2.view.RenderTask;

final class ParkingDataRenderTask extends RenderTask {

    public final ParkingDataSuccessTask owner;

    public ParkingDataRenderTask(ParkingDataSuccessTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Filled by parseParkingData and read at indices 0 to 3 by ParkingDataBoundsTask.
        double[] arrBounds = new double[4];
        GLBaseMapView.getEngine(this.owner.owner.mapView).parseParkingData(
                this.owner.owner.url,
                this.owner.data,
                this.owner.data.length,
                arrBounds);
        this.owner.owner.mapView.getMainHandler().post(new ParkingDataBoundsTask(this, arrBounds));
    }
}
