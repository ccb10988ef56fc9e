/*
 * Declares a standalone navigation listener with callbacks for session lifecycle, route and plan
 * updates, traffic, cameras, lanes, voice and display events. It shares many method names with
 * NavigationWrapper.OnNavigationListener but is a separate type. It adds callbacks such as raw
 * binary events, safety info, VDR toasts, voice text and traffic sections and segments. It
 * declares no default methods, so an implementation must write out every method, deprecated ones
 * included.
 */
package com.didi.navi.outer.navigation;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.basic.DisPlayType;
import com.didi.hawiinav.navevent.NoParkEvent;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.StreetViewOfDest;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.core.model.DriverYawReason;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavHighwayFacility;
import com.didi.navi.core.model.NavLostVoicesInfo;
import com.didi.navi.core.model.NavSpeedInfo;
import com.didi.navi.core.model.NavTrafficSection;
import com.didi.navi.core.model.NavTrafficSectionSegments;
import com.didi.navi.core.model.NavVoiceText;
import com.didi.navi.core.model.ParallelRoadInfo;
import com.didi.navi.core.model.ReasonForUnreasonableRouteInfo;
import com.didi.navi.core.model.SpaceTimeSafetyInfo;
import com.didi.navi.core.model.VdrToast;
import com.didi.navi.core.model.car.RouteGuidanceTrafficStatus;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.model.MissionInfo;
import com.didi.navi.outer.model.RestrictHintRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Within NavigationWrapper the nested listener shadows this name, so code there must use the fully
 * qualified name to refer to this type.
 */
public interface OnNavigationListener {
    void onNightModeChanged(boolean isNight);

    void onRestrictHint(RestrictHintRes restrictHintRes);

    void onSubtitle(String code);

    void onBroadcastWithIds(String broadcast, int type, long[] ids);

    void onStart();

    void onSpeedInfo(NavSpeedInfo speedInfo);

    void onPause();

    /**
     * Delivers two Integer lists with a route ID; onIdPairUpdate carries the same pair of lists
     * without the route ID.
     */
    void onRouteIdPairUpdate(String routeId, ArrayList<Integer> textIDs, ArrayList<Integer> typeIDs);

    void onResume();

    void onCodeUpdate(String id, int type);

    void onTrafficStatusUpdate(String routeId, List<RouteGuidanceTrafficStatus> list);

    void onBubbleClick(@NonNull ClickBlockBubbleParam blockBubbleParam);

    void onRerouteEnd();

    void onCautionCancel();

    void onCameraUpdate(String type, ArrayList<NavigationCameraDescriptor> list);

    void onWarningText(String text);

    void onIndexUpdate(String camera, int idx);

    void onMissionUpdate(MissionInfo info);

    void onArrivedEvent(NavArrivedEventBackInfo information);

    /**
     * Deprecated along with onPointsUpdateLegacy; this form adds a String route ID ahead of the
     * link IDs and steps.
     */
    @Deprecated
    void onPointsUpdate(String routeId, ArrayList<Integer> linkIds, ArrayList<LatLng> linkStep);

    void onMapModeChanged(boolean is2DMode);

    void onTrafficIconShow(boolean show, MapTrafficIcon trafficIcon);

    void onTitleUpdate(String info);

    void onLaneUpdate(NavigationLaneDescriptor laneDescriptor);

    void onTrafficSegments(@Nullable NavTrafficSectionSegments segments);

    void onNoParkEvent(NoParkEvent event);

    void onStop();

    void onTrafficSection(int trafficType, NavTrafficSection section);

    void onOffRoadShow();

    void onEventReport(long eventId, String desc);

    void onLaneUpdateWithTitle(String title, NavigationLaneDescriptor descriptor);

    void onCameraShow(NavigationCameraDescriptor cameraDescriptor);

    void onCountUpdate(String id, int count);

    /**
     * The int status carries the DisPlayType.StatusType annotation, so the value passed should be
     * one that annotation defines.
     */
    void onSafetyInfo(SpaceTimeSafetyInfo info, @DisPlayType.StatusType int status);

    void onPositionUpdate(LatLng position);

    void onPanelToggle(String type, boolean show);

    void onServiceUpdate(NavigationServiceDescriptor descriptor);

    void onTimeUpdate(long updateTime);

    void onArrivedWithInfo(String type, NavArrivedEventBackInfo info);

    void onCameraListToggle(boolean entering, int index, List<NavigationCameraDescriptor> cameraList);

    /**
     * Receives a NavigationTrafficResult holding the route ID and its list of traffic sections.
     */
    void onTrafficResult(NavigationTrafficResult information);

    /**
     * Returns an int, unlike most callbacks here, so the handler passes a value back to whoever
     * delivers the voice text.
     */
    int onVoiceText(NavVoiceText navVoiceText);

    void onUnreasonableRoute(boolean isReasonableRoute, ReasonForUnreasonableRouteInfo reasonInfo);

    void onRouteReset();

    @Deprecated
    void onPointsUpdateLegacy(ArrayList<Integer> linkIds, ArrayList<LatLng> linkStep);

    void onEventClear();

    void onHighwayFacilities(ArrayList<NavHighwayFacility> facilities);

    void onBannerText(String bannerInfo);

    void onOverviewToggle(boolean overViewOpen);

    void onDriverYaw(DriverYawReason reason);

    void onDistanceChanged(int leftDistance);

    void onArrivalDestination();

    void onAutoZoomChanged(boolean isLocalFramework);

    void onHighwayFacilitiesUpdate(ArrayList<NavHighwayFacility> facilities);

    void onRerouteStart();

    void onSwitchRoute();

    void onStatusCode(int status);

    void onIconUpdate(@Nullable String iconId, @Nullable Drawable icon);

    void onRouteIdsUpdate(List<Long> routeIds);

    void onCameraListUpdate(ArrayList<NavigationCameraDescriptor> cameraList);

    void onFollowModeChanged(boolean isFollowMode);

    void onTrafficCause(TrafficCauseInfo cause);

    void onTipText(String tip);

    void onIdPairUpdate(ArrayList<Integer> textIDs, ArrayList<Integer> typeIDs);

    void onGuideImageShow(String info, Drawable drawable, int type);

    void onBanner(String type, String text);

    void onAlertHide();

    void onStreetViewOfDest(StreetViewOfDest streetView);

    void onGuideShow();

    void onNavigationDataReceived(NavigationData message);

    void onGuideHide();

    void onLostVoice(NavLostVoicesInfo lostVoices);

    void onNoticeText(String noticeInfo);

    void onVdrToast(VdrToast toast);

    void onAlertShow(int code, String info);

    void onServiceClear();

    void onExpandToggle(boolean enter);

    /**
     * Delivers raw bytes with an event name and a flag; interpreting the array is left to the
     * handler.
     */
    void onBinaryEvent(String event, byte[] data, boolean flag);

    void onEnterBackground();

    void onTrafficIconsUpdate(List<MapTrafficIcon> trafficIcons);

    void onHint(String info);

    void onExitBackground();

    void onPageShow();

    void onTrafficIconToggle(MapTrafficIcon trafficIcon, boolean show);

    void onVoiceToggled(boolean isClickBtn);

    void onSoundToggled(boolean isClickBtn);

    void onPageHide();

    void onLoadingStart();

    void onImageShow(String info, Drawable drawable);

    void onLaneIndexChanged(int index);

    void onArrivalStateChanged(boolean isArriv);

    void onDurationUpdate(long leftDuration);

    void onEnableChanged(boolean enable);

    void onParallelRoad(ParallelRoadInfo info);

    void onAttachEvent(String type, NavigationAttachResult result, NavigationEventDescriptor descriptor);

    void onLoadingEnd();

    void onRetry();

    /**
     * Abstract here, whereas the nested NavigationWrapper listener gives onLaneShow an empty
     * default body.
     */
    void onLaneShow(int laneIndex, NavigationLaneDescriptor laneDescriptor);

    void onDataReady();

    void onPlanListUpdate(String routeId, List<NavigationPlanDescriptor> plans, int selIndex);
}
