/*
 * Implements every INavigationDelegate operation with no effect. Setters and listener
 * registrations discard their arguments, and actions do nothing. Queries return false, 0 or null.
 * No state is kept, so call order never matters and nothing set earlier changes what a later
 * getter returns. Registered callbacks, such as the navigation, TTS, dynamic-route and
 * route-search ones, are never invoked, so code driven by their events sees none.
 */
package com.didi.common.navigation.adapter.emptyadapter;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.navi.IDayNightModeChangeCallback;
import com.didi.common.navigation.callback.navi.IDynamicRouteListener;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.IOverSpeedListener;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.callback.navi.ITtsListener;
import com.didi.common.navigation.data.DidiConfig;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviDayNightTypeEnum;
import com.didi.common.navigation.data.NaviMapTypeEnum;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.data.NaviTypeEnum;
import com.didi.common.navigation.data.Order;
import com.didi.common.navigation.data.SameRouteProxy;
import com.didi.common.navigation.data.StatisticalInfo;
import com.didi.common.navigation.internal.navi.INavigationDelegate;

import java.util.List;

@Keep
public class EmptyNavigation extends INavigationDelegate {
    /**
     * Both the context and the map are ignored and nothing is stored, so the instance holds no
     * reference to either.
     */
    public EmptyNavigation(Context context, Map map) {
    }

    @Override
    public void setOffRouteEnable(boolean enable) {

    }

    @Override
    public void setIsShowCamera(boolean isCamera) {

    }

    @Override
    public void setIsShowNaviLane(boolean isShowNaviLane) {

    }

    @Override
    public void setVehicle(String vehicleInfo) {

    }

    @Override
    public void setConfig(DidiConfig config) {

    }

    @Override
    public void setDidiOrder(Order order) {

    }

    @Override
    public void set3D(boolean is3D) {

    }

    @Override
    public boolean setPassPointNavMode(int passPointMode) {
        // Reports that the pass-point mode was not applied; every mode value gives false, 0 and 1
        // alike.
        return false;
    }

    @Override
    public void setGuidelineDest(LatLng destination) {

    }

    @Override
    public void setStartPosition(LatLng startPosition) {

    }

    @Override
    public void setWayPoints(List<LatLng> wayPoints) {

    }

    @Override
    public void setUserAttachPoints(List<GpsLocation> userAttachPoints) {

    }

    @Override
    public void setIsPassNavi(boolean isPassNavi) {

    }

    @Override
    public void setCurrentPasspointIndex(int currentPassPointIndex) {

    }

    /**
     * Like the start, waypoint and guideline setters, this keeps nothing, so no point set here is
     * ever used by a later call.
     */
    @Override
    public void setDestinationPosition(LatLng destinationPosition) {

    }

    @Override
    public boolean calculateRoute(DidiNavigation.RouteSearchOptions options, ISearchRouteCallback callback) {
        // Returns false without ever calling the callback, so a caller that waits on the callback
        // for a result never gets one and must check this return value instead.
        return false;
    }

    private void doRouteSearch(double startLat, double startLng, double destLat, double destLng, String key, ISearchRouteCallback callback) {

    }

    @Override
    public void stopCalcuteRouteTask() {

    }

    @Override
    public boolean startNavi(NaviRoute route) {
        // Returns false for any route, including null, so navigation never starts and no
        // onNaviStarted event follows.
        return false;
    }

    @Override
    public void forcePassNext() {

    }

    @Override
    public void setNaviRouteType(int routeType) {

    }

    @Override
    public void setNaviRoute(NaviRoute route) {

    }

    @Override
    public void setGetLatestLocationListener(ILocationChangedListener listener) {

    }

    /**
     * The callback is dropped, so none of the INavigationCallback events ever reach it.
     */
    @Override
    public void setNaviCallback(INavigationCallback callback) {

    }

    @Override
    public void setNaviMapType(NaviMapTypeEnum type) {

    }

    @Override
    public void stopNavi() {

    }

    @Override
    public boolean simulateNavi() {
        // Simulation is reported as not started, with no onSimulateStarted event.
        return false;
    }

    @Override
    public void stopSimulateNavi() {

    }

    @Override
    public void setNavigationOverlayEnable(boolean enable) {

    }

    @Override
    public void removeNavigationOverlay() {

    }

    @Override
    public void setNavOverlayVisible(boolean visible) {

    }

    @Override
    public void setMarkerOvelayVisible(boolean visible) {

    }

    @Override
    public void setTraverId(boolean enable, DriverProperty traverBier, SameRouteProxy sameRouteProxy) {

    }

    @Override
    public void setBusUserPoints(List<LatLng> points) {

    }

    @Override
    public NaviRoute getCurrentRoute() {
        // Returns null even after setNaviRoute or startNavi, so callers must handle a missing
        // route before reading from it.
        return null;
    }

    @Override
    public int getRemainTime() {
        // 0 is returned regardless of progress, so it does not signal arrival; the indexed
        // overload below also gives 0 for every index.
        return 0;
    }

    @Override
    public int getRemainTime(int index) {
        return 0;
    }

    @Override
    public int getRemainDistance(int index) {
        // Every index, including out-of-range or negative ones, gives 0 meters.
        return 0;
    }

    @Override
    public int getNaviTime() {
        return 0;
    }

    @Override
    public LatLng getReportCarPosition() {
        // Returns null, so callers must not assume a car position exists.
        return null;
    }

    @Override
    public void setNaviFixingProportion(float xProportion,
                                        float yProportion) {

    }

    @Override
    public void setNaviFixingProportion2D(float xProportion,
                                          float yProportion) {

    }

    @Override
    public void setNaviBarHighAndBom(int height, int bottomMargin) {

    }

    @Override
    public int getNaviBarHight() {
        // Returns 0 even after setNaviBarHighAndBom(120, 40), because that setter stores nothing.
        return 0;
    }

    @Override
    public int addRoute(DidiNavigation.RouteSearchOptions options) {
        // Every call returns 0, so two addRoute calls give the same index, and removeRoute(0)
        // afterwards does nothing.
        return 0;
    }

    @Override
    public void removeRoute(int routeIndex) {

    }

    @Override
    public void setNavigationLineWidth(int napviLineWidth) {

    }

    @Override
    public void setNavigationLineMargin(int malLeft, int marTop, int marRight, int bottomMargin) {

    }

    @Override
    public void setNavigationLineMargin3DOffset(int marLeftOff, int marTopOff, int marRightOff,
                                                int marBottomOff) {

    }

    @Override
    public void showNaviOverlay(boolean isShowStartEnd) {

    }

    @Override
    public void chooseNewRoute() {

    }

    @Override
    public void chooseOldRoute() {

    }

    @Override
    public void setAutoChooseNaviRoute(boolean auto) {

    }

    @Override
    public void setUseDefaultRes(boolean useDefaultRes) {

    }

    @Override
    public void switchToRoadType(boolean isSwitch) {

    }

    @Override
    public void animateToCarPosition() {

    }

    @Override
    public void choseDaynamicRoute() {

    }

    @Override
    public void setDynamicRouteState(boolean naviState) {

    }

    @Override
    public void setDynamicRouteListener(IDynamicRouteListener dynamicRouteListener) {

    }

    @Override
    public void setKeDaXunFei(boolean isXunFei) {

    }

    @Override
    public void onStatusUpdate(String statusUpdate, int status, String msg) {

    }

    /**
     * The location is discarded, so getCarPosition and getReportCarPosition stay null however many
     * updates arrive.
     */
    @Override
    public void onLocationChanged(GpsLocation location, int code, String msg) {

    }

    @Override
    public void setElectriEyesPictureEnable(boolean enable) {

    }

    @Override
    public void setOverSpeedListener(IOverSpeedListener overSpeedListener) {

    }

    @Override
    public void setCrossingEnlargePictureEnable(boolean enable) {

    }

    /**
     * The listener is not stored, so onTtsStart, onTtsSpeak and onTtsStop are never called on it.
     */
    @Override
    public void setTtsListener(ITtsListener listener) {

    }

    @Override
    public void hideCarMarkerInfoWindow() {

    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor carMarkerBitmap) {

    }

    @Override
    public void showCarMarkerInfoWindow(Map.MultiPositionInfoWindowAdapter
                                                multiPositionInfoWindowAdapter) {

    }

    @Override
    public void setNaviType(NaviTypeEnum naviType) {

    }

    @Override
    public void setDidiDriverPhoneNumber(String phoneNumber) {

    }

    @Override
    public void setTrafficIconPosition(int index, String sname, LatLng point) {

    }

    @Override
    public void setSearchOffRouteCallback(ISearchOffRouteCallback searchOffRouteCallback) {

    }

    @Override
    public void setDayNightModeChangeCallback(IDayNightModeChangeCallback callback) {

    }

    @Override
    public void setDayNightMode(NaviDayNightTypeEnum dayNightMode) {

    }

    @Override
    public boolean isNowNightMode() {
        // Stays false even after setDayNightMode or a registered day/night callback, since neither
        // is stored.
        return false;
    }

    @Override
    public void setExtraStatisticalInfo(@Nullable StatisticalInfo statisticalInfo) {

    }

    @Override
    public LatLng getCarPosition() {
        // Returns null for the same reason as getReportCarPosition: no location is ever kept.
        return null;
    }

    @Override
    public void setNavLogger(NavLogger logger) {

    }

    /**
     * Nothing is held, so there is nothing to release, and repeated calls have no effect.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void setGuideLineOpen(boolean isOpen) {

    }

    @Override
    public void setZoomToRouteAnimEnable(boolean isEnable) {

    }

    @Override
    public boolean startExtraRouteSearch(DidiNavigation.ExtraRouteSearchOptions options, ISearchRouteCallback callback) {
        // Returns false without calling the callback, matching calculateRoute.
        return false;
    }

    @Override
    public long getNaviDestinationId() {
        // 0 is returned whether or not a destination was set, because no destination is stored.
        return 0;
    }

    @Override
    public boolean playMannalVoice() {
        // No voice is played, and false tells the caller so.
        return false;
    }

}
