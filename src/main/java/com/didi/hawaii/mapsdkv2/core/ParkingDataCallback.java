/*
 * Receives the result of an async parking-data download and moves the handling onto the map view's
 * main handler. On success, ParkingDataSuccessTask queues a render task that parses the bytes, and
 * ParkingDataBoundsTask then reports the bounds. On failure, ParkingDataFailedTask reports false
 * with null bounds. The listener may be null.
 */
package com.didi.hawaii.mapsdkv2.core;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.AsyncNetUtils;
import com.didi.map.outer.map.DidiMap;

class ParkingDataCallback implements AsyncNetUtils.Callback {

    public final GLBaseMapView mapView;
    public final String url;
    public final DidiMap.OnParkingMapLoadListener listener;

    public ParkingDataCallback(final GLBaseMapView mapView,
                        final String url,
                        final DidiMap.OnParkingMapLoadListener listener) {
        this.mapView = mapView;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onFailed(int responseCode, Exception e) {
        HWLog.log("parking", "failed get data");
        this.mapView.getMainHandler().post(new ParkingDataFailedTask(this));
    }

    @Override
    public void onSuccess(byte[] data) {
        HWLog.log("parking", "get data success = " + this.url);
        // The url is kept on this object so the render task can pass it to the engine's parser
        // along with the bytes.
        this.mapView.getMainHandler().post(new ParkingDataSuccessTask(this, data));
    }
}
