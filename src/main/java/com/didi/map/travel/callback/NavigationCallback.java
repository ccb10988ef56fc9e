/*
 * Declares the listener through which navigation reports to its host. It covers spoken prompts,
 * progress and remaining distance, arrival and pass points, reroutes, traffic, GPS state, lanes,
 * cameras and map display changes. Every method returns void, so these are one-way notifications,
 * and an implementer has to supply all of them, even as empty bodies.
 */
package com.didi.map.travel.callback;

import android.graphics.drawable.Drawable;

import com.didi.map.outer.model.LatLng;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationCameraDescriptor;
import com.didi.navi.outer.navigation.NavigationEventDescriptor;
import com.didi.navi.outer.navigation.NavigationLaneDescriptor;
import com.didi.navi.outer.navigation.NavigationServiceDescriptor;
import com.didi.navi.outer.navigation.NavigationTrafficResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation events of the driver controller.
 */
public interface NavigationCallback {
    void onTtsPlay(String text);

    void onLaneInfoUpdated(String routeId, NavigationLaneDescriptor laneDesc);

    void onRouteProgressUpdated(int remainTime, int remainDistance, long remainInSecond);

    /**
     * Route ids come as Long values here, while lane, camera and shape updates name the route with
     * a String routeId.
     */
    void onRouteIdsUpdated(List<Long> list);

    void onArrivedDestination(NavArrivedEventBackInfo info);

    void onPassPointReached(int totalTimes);

    /**
     * The index list and the point list are separate arguments, and nothing in this interface ties
     * their lengths together.
     */
    void onPassPointsUpdated(ArrayList<Integer> indexList, ArrayList<LatLng> pathPoints);

    void onRouteNameChanged(String s);

    void onTrafficIconShown(String type, Drawable drawable, int state);

    void onLocationStateChanged(boolean isGPSMode);

    void onRemainDistanceChanged(int i);

    void onMapStateChanged(boolean isEnlargeMap);

    void onNaviFinished();

    void onNaviStarted();

    void onNaviEnded();

    void onVoiceBroadcastChanged(boolean isEnable);

    void onIconUpdated(String type, Drawable drawable);

    void onGpsLost();

    void onOverSpeedStateChanged(boolean isOverSpeed);

    /**
     * Here the current route id is an int and the passed ids are a long array, unlike the String
     * ids used elsewhere.
     */
    void onRouteSegmentsUpdated(int currentRouteId, long[] passedRouteIds);

    void onGpsSignalWeak();

    void onArrivalHintShown();

    void onOverlayVisibleChanged(boolean isShow);

    void onRouteRecalculating();

    void onErrorOccurred(int errorCode, String errorMessage);

    void onVehicleChanged(String vehicle);

    void onRerouteDone();

    void onTrafficUpdated();

    void onTrafficCleared();

    /**
     * Delivers the same NavArrivedEventBackInfo type as onArrivedDestination, but tagged with the
     * route it belongs to.
     */
    void onArrivedEventUpdated(String routeId, NavArrivedEventBackInfo info);

    void onMessageShown(String message);

    void onRouteReady();

    void onRouteLoaded();

    void onCarMarkerStateChanged(boolean isShowCarMarker);

    void onFollowModeChanged(boolean isFollowMode);

    void onCameraDescriptorsUpdated(String routeId, ArrayList<NavigationCameraDescriptor> cameraDescriptors);

    void onShapePointUpdated(LatLng point);

    void onServiceUpdated(NavigationServiceDescriptor navigationServiceDescriptor);

    void onCrossingEnlargeChanged(int enlargeLevel);

    void onZoomChanged(int mapType, int mapNightType, float zoomValue);

    void onAttachResultUpdated(String routeId, NavigationAttachResult result, NavigationEventDescriptor event);

    void onTipShown(String tipString);

    void onTrafficResult(NavigationTrafficResult result);

    void onStatusCodeChanged(int code);

    void onRouteShapeUpdated(String routeId, List<LatLng> shapePoints);
}
