/*
 * Declares the contract for a map destination controller: starting and stopping it, registering
 * address-change listeners, moving the destination point, creating and removing its bubble and
 * marker, feeding in the current location and fitting the camera for guidance.
 */
package com.didi.sdk.map.common.minibus;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.sdk.poibase.model.RpcPoi;

public interface IDestinationController {
    /**
     * Sets the query mode; "n" selects the guide-result handling of the reverse geocoding result.
     */
    void setMode(String mode);

    void setOperation(String operation);

    void setGuideAbsorbAddress(RpcPoi addressPoiList, String uId);
    void setSupportDragReverse(boolean isSupport);
    void setSugRecPoi(RpcPoi RpcPoi);
    void setDragGuidePoi(RpcPoi RpcPoi);

    void start();

    void stop();

    void addDestinationAddressChangedListener(OnCommonAddressChangeListener listener);
    void removeDestinationAddressChangedListener(OnCommonAddressChangeListener listener);

    void changeDestinationLocation(LatLng latLng, String toastReason, Padding padding,
                                   boolean reverse, boolean changeZoom, boolean dispatchLocation, Float zoom);

    <T extends BaseBubble> T createDestinationBubble(Class<T> clazz, String departureAddress);

    void removeDestinationBubble(boolean isCheckCurrentBubble);
    void removeDestinationMarker();

    void updateCurrentLocation(CommonLocation commonLocation);

    boolean isStarted();

    void doGuideBestView(Padding padding, LatLng userLocation);

    /**
     * Both default methods have empty bodies, so an implementation that does not override them
     * ignores alpha changes and station marker click listeners.
     */
    default void setDestinationAlpha(float alpha) {

    }

    default void setStationMarkerClickListener(CollisionMarker.OnCollisionMarkerClickListener listener) {

    }
}
