/*
 * Declares the contract for a controller that keeps a departure point in sync with a map. Callers
 * start and stop it, move the departure location with optional camera animation and zoom, and
 * subscribe to address changes. They also create or remove the departure bubble and marker.
 * Parking-line results arrive through a callback type declared on SyncDepartureController.
 */
package com.didi.sdk.map.common.syncdeparture;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.syncdeparture.listener.OnDepartureAddressChangeListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.StationV3FunctionArea;

public interface ISyncDepartureController {
   public void setDepartureParkingCallBack(SyncDepartureController.DepartureParkingCallBack callBack);
   public boolean isStarted();
   public void start();
   public void stop();
   public void changeDepartureLocation(LatLng latLng, Padding padding, boolean moveAnimate, boolean reverse, boolean isManualChange);
   /**
    * Same as the previous overload, but it also takes a zoom level for the camera move.
    */
   public void changeDepartureLocation(LatLng latLng, Padding padding, boolean moveAnimate, boolean reverse, boolean isManualChange, float zoomLevel);
   public void addDepartureAddressChangedListener(OnDepartureAddressChangeListener listener);
   public void removeDepartureAddressChangedListener(OnDepartureAddressChangeListener listener);
   public void setTargetStartPoint(RpcPoi targetStartPoi);
   public void setOperation(String operation);
   /**
    * Generic, so the caller gets back the concrete bubble subclass whose class it passes in.
    */
   public <T extends BaseBubble> T createDepartureBubble(Class<T> clazz, String title);
   public void setStationFunctionAreaFence(StationV3FunctionArea stationFunctionArea, Padding padding, boolean moveAnimate, float zoomLevel);
   public void updateCurrentLocation(CommonLocation currentLocation);
   public void removeDepartureBubble(boolean isStationV3);
   public void removeDepartureMarker();
}
