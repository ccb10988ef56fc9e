/*
 * Gives every abstract callback of OnNavigationListener a body that does nothing, so a subclass
 * overrides only the events it handles and inherits the rest. The class holds no fields, so
 * instances share no state and the callbacks need no particular call order. Any argument, null
 * included, is ignored because no body reads it. The single non-void callback, onVoiceText,
 * returns 0 by default.
 */
package com.didi.navi.outer.navigation;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
 * @Description 导航监听的空实现, 需要对应的不同指令时, 覆盖对应方法实现不同事件的处理即可.
 */
public class OnNavigationListenerAdapter implements OnNavigationListener {

    /**
     * The lane callbacks default to nothing independently, so a subclass that handles lanes with
     * and without a title must override onLaneUpdate and onLaneUpdateWithTitle separately.
     */
    @Override
    public void onLaneUpdate(NavigationLaneDescriptor descriptor) {

    }

    @Override
    public void onLaneUpdateWithTitle(String title, NavigationLaneDescriptor descriptor) {

    }

    @Override
    public void onLaneShow(int index, NavigationLaneDescriptor descriptor) {

    }

    @Override
    public void onTitleUpdate(String title) {

    }

    /**
     * The MissionInfo parameter is named FDstr; it is never read here, so a null mission passes
     * without effect.
     */
    @Override
    public void onMissionUpdate(MissionInfo FDstr) {

    }

    @Override
    public void onRouteIdsUpdate(List<Long> list) {

    }

    @Override
    public void onPositionUpdate(LatLng latLng) {

    }

    @Override
    public void onSpeedInfo(NavSpeedInfo info) {

    }

    @Override
    public void onLaneIndexChanged(int index) {

    }

    @Override
    public void onStatusCode(int status) {

    }

    @Override
    public void onRouteReset() {

    }

    /**
     * This variant lacks the routeId that onPointsUpdate carries, and overriding one leaves the
     * other a no-op, so a subclass that must see link points from both overrides both.
     */
    @Override
    public void onPointsUpdateLegacy(ArrayList<Integer> linkIds, ArrayList<LatLng> linkStep) {

    }

    @Override
    public void onPointsUpdate(String routeId, ArrayList<Integer> linkIds, ArrayList<LatLng> linkStep) {

    }

    /**
     * This is the only callback with a result: the default returns 0 without reading voiceText, so
     * an override decides the int handed back instead of this value.
     */
    @Override
    public int onVoiceText(NavVoiceText voiceText) {
        return 0;
    }

    @Override
    public void onTipText(String tip) {

    }

    /**
     * The byte array is ignored, so empty or null data is harmless here; an override that reads
     * data must check for both.
     */
    @Override
    public void onBinaryEvent(String event, byte[] data, boolean flag) {

    }

    @Override
    public void onBroadcastWithIds(String broadcast, int type, long[] ids) {

    }

    @Override
    public void onIndexUpdate(String title, int index) {

    }

    @Override
    public void onCountUpdate(String title, int count) {

    }

    @Override
    public void onRestrictHint(RestrictHintRes restrictHintRes) {

    }

    @Override
    public void onUnreasonableRoute(boolean show, ReasonForUnreasonableRouteInfo info) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onServiceUpdate(NavigationServiceDescriptor descriptor) {

    }

    @Override
    public void onIconUpdate(@Nullable String iconId, @Nullable Drawable bitmap) {

    }

    @Override
    public void onCodeUpdate(String title, int code) {

    }

    @Override
    public void onPanelToggle(String title, boolean bl) {

    }

    @Override
    public void onTimeUpdate(long time) {

    }

    @Override
    public void onDurationUpdate(long duration) {

    }

    @Override
    public void onTrafficCause(TrafficCauseInfo trafficCauseInfo) {

    }

    /**
     * Entering and exiting the background are separate no-ops, so state set in an override of one
     * is only undone if the other is overridden too.
     */
    @Override
    public void onEnterBackground() {

    }

    @Override
    public void onExitBackground() {

    }

    @Override
    public void onIdPairUpdate(ArrayList<Integer> textIDs, ArrayList<Integer> typeIDs) {

    }

    /**
     * Like onPointsUpdate, this adds a routeId to the plain id-pair callback; the two defaults are
     * independent no-ops.
     */
    @Override
    public void onRouteIdPairUpdate(String routeId, ArrayList<Integer> textIDs, ArrayList<Integer> typeIDs) {

    }

    @Override
    public void onOverviewToggle(boolean show) {

    }

    @Override
    public void onGuideImageShow(String title, Drawable iconId, int priority) {

    }

    @Override
    public void onSubtitle(String title) {

    }

    @Override
    public void onGuideShow() {

    }

    @Override
    public void onGuideHide() {

    }

    @Override
    public void onAlertShow(int type, String title) {

    }

    @Override
    public void onEventReport(long type, String title) {

    }

    @Override
    public void onNoticeText(String title) {

    }

    @Override
    public void onWarningText(String title) {

    }

    @Override
    public void onHint(String title) {

    }

    @Override
    public void onNoParkEvent(NoParkEvent noParkEvent) {

    }

    @Override
    public void onBannerText(String title) {

    }

    @Override
    public void onBanner(String title, String desc) {

    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void onStreetViewOfDest(StreetViewOfDest streetViewOfDest) {

    }

    @Override
    public void onImageShow(String text, Drawable bitmap) {

    }

    /**
     * None of the three arguments is read, so a null attach result or descriptor is accepted here.
     */
    @Override
    public void onAttachEvent(String text, NavigationAttachResult navigationAttachResult, NavigationEventDescriptor descriptor) {

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onEventClear() {

    }

    @Override
    public void onCameraShow(NavigationCameraDescriptor navigationCameraDescriptor) {

    }

    @Override
    public void onTrafficIconShow(boolean show, MapTrafficIcon trafficIcon) {

    }

    @Override
    public void onTrafficIconToggle(MapTrafficIcon trafficIcon, boolean state) {

    }

    @Override
    public void onParallelRoad(ParallelRoadInfo info) {

    }

    /**
     * Reroute end and reroute start are independent no-ops; an override that reacts to one does
     * not pair with the other unless both are overridden.
     */
    @Override
    public void onRerouteEnd() {

    }

    @Override
    public void onExpandToggle(boolean show) {

    }

    @Override
    public void onArrivedEvent(NavArrivedEventBackInfo navArrivedEventBackInfo) {

    }

    @Override
    public void onTrafficResult(NavigationTrafficResult navigationTrafficResult) {

    }

    @Override
    public void onMapModeChanged(boolean isFourD) {

    }

    @Override
    public void onNightModeChanged(boolean isNight) {

    }

    @Override
    public void onArrivalStateChanged(boolean flag) {

    }

    /**
     * Loading start and end likewise do nothing by default and track no loading state between
     * them.
     */
    @Override
    public void onLoadingStart() {

    }

    @Override
    public void onLoadingEnd() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onAutoZoomChanged(boolean isAutoZoom) {

    }

    @Override
    public void onVdrToast(VdrToast toast) {

    }

    @Override
    public void onLostVoice(NavLostVoicesInfo info) {

    }

    @Override
    public void onFollowModeChanged(boolean hasStreetView) {

    }

    @Override
    public void onRerouteStart() {

    }

    @Override
    public void onTrafficSection(int trafficInfoStatus, NavTrafficSection section) {

    }

    @Override
    public void onTrafficSegments(@Nullable NavTrafficSectionSegments section) {

    }

    /**
     * The statuses list is neither read nor stored here, so an empty or null list has no effect.
     */
    @Override
    public void onTrafficStatusUpdate(String content, List<RouteGuidanceTrafficStatus> statuses) {

    }


    @Override
    public void onCautionCancel() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onArrivalDestination() {

    }

    @Override
    public void onDriverYaw(DriverYawReason reason) {

    }

    /**
     * onStart, onPause, onResume and onStop all default to nothing; since no lifecycle state is
     * kept, they can arrive in any order without effect unless overridden.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onNavigationDataReceived(NavigationData data) {

    }

    @Override
    public void onCameraUpdate(String traceId, ArrayList<NavigationCameraDescriptor> cameraList) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDistanceChanged(int index) {

    }

    @Override
    public void onServiceClear() {

    }

    @Override
    public void onSwitchRoute() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onEnableChanged(boolean enable) {

    }

    /**
     * This takes an ArrayList while onCameraListToggle takes a List; an override of one does not
     * cover the other.
     */
    @Override
    public void onCameraListUpdate(ArrayList<NavigationCameraDescriptor> list) {

    }

    @Override
    public void onCameraListToggle(boolean show, int eventType, List<NavigationCameraDescriptor> list) {

    }

    @Override
    public void onOffRoadShow() {

    }

    @Override
    public void onAlertHide() {

    }

    @Override
    public void onSafetyInfo(SpaceTimeSafetyInfo spaceTimeSafetyInfo, int toastType) {

    }

    @Override
    public void onBubbleClick(@NonNull ClickBlockBubbleParam param) {

    }

    @Override
    public void onVoiceToggled(boolean isVoiceOn) {

    }

    @Override
    public void onSoundToggled(boolean isAlertOn) {

    }

    /**
     * The two highway facility callbacks share a parameter type but default independently, so each
     * must be overridden on its own.
     */
    @Override
    public void onHighwayFacilitiesUpdate(ArrayList<NavHighwayFacility> services) {

    }

    @Override
    public void onHighwayFacilities(ArrayList<NavHighwayFacility> services) {

    }

    @Override
    public void onTrafficIconsUpdate(List<MapTrafficIcon> trafficIconList) {

    }

    /**
     * Unlike onArrivedEvent, this pairs the arrival info with a text; both defaults ignore their
     * arguments.
     */
    @Override
    public void onArrivedWithInfo(String text, NavArrivedEventBackInfo navArrivedEventBackInfo) {

    }

    /**
     * selIndex is not checked against plans here; an override that indexes plans with it must
     * handle an empty list or an out-of-range index itself.
     */
    @Override
    public void onPlanListUpdate(String routeId, List<NavigationPlanDescriptor> plans, int selIndex) {

    }
}
