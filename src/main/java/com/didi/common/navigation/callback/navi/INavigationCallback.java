/*
 * Declares the events a navigation engine reports to its client: arrival, guidance start and stop,
 * remaining distance and time, rerouting, traffic, lanes, speed, TTS, day/night and map-mode
 * changes. Every method is abstract with no default body, so an implementor must supply all of
 * them, even if only as empty bodies.
 */
package com.didi.common.navigation.callback.navi;

import android.graphics.drawable.Drawable;

import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.LaneInfo;
import com.didi.common.navigation.data.MissionInfo;
import com.didi.common.navigation.data.NavArrivedEventBackInfo;
import com.didi.common.navigation.data.NavSpeedInfo;
import com.didi.common.navigation.data.NavigationTrafficResult;
import com.didi.common.navigation.data.TtsText;

import java.util.List;

public interface INavigationCallback {
    /**
     * Unlike onArrivedDestination, this arrival event also carries a route id alongside the
     * arrival info.
     */
    void onArrivedWithRoute(String routeId, NavArrivedEventBackInfo navArrivedEventBackInfo);

    void onTipShown(String tipsMsg);

    void onGuideStateChanged(boolean isGuiding, boolean isEmulator);

    void onRemainDistanceChanged(int meter);

    void onRemainTimeChanged(int sec);

    void onRoadNameChanged(String roadName);

    void onFollowModeChanged(boolean isInFollowMode);

    void onMapStateChanged(boolean isInNavigationMapState);

    void onGpsLost();

    void onGpsSignalWeak();

    void onMessageShown(String msg);

    void onZoomChanged(int mapMoveViewType, int zoomAnimType, float zoomValue);

    void onReroute();

    void onRerouteDone();

    void onDynamicRouteChanged(boolean changed, boolean isVehicleChange, int mapProjectDistance);

    void onRouteRecalculating();

    void onLocationTimeout();

    void onCrossingEnlargeChanged(int viewState);

    void onOffRouteStarted();

    /**
     * A NavigationTrafficResult creates its segment list empty on construction, so a result with
     * no traffic arrives with an empty list rather than null unless the sender replaced the field.
     */
    void onTrafficUpdated(NavigationTrafficResult trafficList);

    void onTrafficIconShown(String url, Drawable bitmap, int index);

    void onTrafficStateChanged(boolean showTrafficIcon, boolean isTrafficJamed);

    void onLaneInfoUpdated(String routeId, LaneInfo laneInfo);

    void onLocationStateChanged(boolean available);

    void onIconUpdated(String url, Drawable bitmap);

    void onCarMarkerStateChanged(boolean show);

    void onTtsPlay(TtsText ttsText);

    void onOverSpeedStateChanged(boolean overSpeed);

    void onSpeedInfoUpdated(NavSpeedInfo navSpeedInfo);

    void onSpeechStateChanged(boolean speaking);

    void onRouteShapeUpdated(String routeId, List<LatLng> points);

    void onRouteTypeChanged(int magneticDeclination);

    void onRouteProgressUpdated(int nextDestPointIndex, int totalDestNum, long destId);

    void onCameraShown();

    void onNightModeChanged(boolean isNight);

    void onSimulateStarted();

    void onArrivedDestination(NavArrivedEventBackInfo navArrivedEventBackInfo);

    void onPassPointReached(int nextDestPointIndex);

    void onVoiceBroadcastChanged(boolean needBroadcast);

    void onNaviStarted();

    void onNaviFinished();

    void onNaviEnded();

    void onTripCompleted();

    void onErrorOccurred(int type, String errorMsg);

    void onNavigationResumed();

    void onNaviPaused();

    void onVehicleChanged(String vehicle);

    void onRouteNameChanged(String routeName);

    void onStatusCodeChanged(int status);

    /**
     * This is the only method here that returns a value, so an implementation answers it rather
     * than just receiving an event.
     */
    boolean isVoiceEnabled();

    void onOverlayVisibleChanged(boolean render);

    /**
     * The status array is a plain long array whose length and per-element meaning this interface
     * does not fix.
     */
    void onRouteSegmentsUpdated(int index, long[] status);

    void onMissionUpdated(MissionInfo missionInfo);

    void onArrivalHintShown();

    void onRouteIdsUpdated(List<Long> widthList);

    void onStepIndexChanged(int stepIndex);

    void onBrowseModeChanged(boolean isBrowseMode);

    void onNavigationModeChanged(boolean isNavigationMode);

    void onRouteDataReady();

    void onTipViewShown();

    void onTipViewHidden();
}
