/*
 * Declares what a navigation engine implementation must provide: starting, simulating and stopping
 * guidance, computing and switching routes, drawing route overlays and the car marker, and
 * reporting times, distances and positions. Callers configure an implementation through setters
 * and listener registrations, start guidance with startNavi or simulateNavi, and pass location and
 * status updates in through onLocationChanged and onStatusUpdate. Every member except the
 * constructor and the two traffic-push methods is abstract. The only state is a context field,
 * which the constructor leaves null.
 */
package com.didi.common.navigation.internal.navi;

import android.content.Context;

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
import com.didi.common.navigation.callback.navi.ITrafficForPushListener;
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

import java.util.List;

public abstract class INavigationDelegate {
	/**
	 * Shared with subclasses; nothing in this class assigns it, so it stays null unless an
	 * implementation sets it.
	 */
	protected Context mContext;
	/**
	 * Does no work, so an implementation receives all of its settings through the setters below
	 * rather than at construction.
	 */
	public INavigationDelegate() {
		
	}
	
	public abstract void setTraverId(boolean isShowTrafficLightScore, DriverProperty driverProperty, SameRouteProxy sameRouteProxy);
	public abstract boolean simulateNavi();
	/**
	 * The final modifiers on parameters in these abstract declarations do not bind
	 * implementations, and an override may omit them.
	 */
	public abstract boolean startNavi(final NaviRoute naviRoute);
	public abstract void setCurrentPasspointIndex(final int index);
	public abstract void stopSimulateNavi();
	public abstract void stopNavi();
	public abstract void stopCalcuteRouteTask();
	
	public abstract void setNaviBarHighAndBom(int naivBarHigh, int naivBarBomtom);
	public abstract void setUseDefaultRes(boolean use);
	public abstract void setDynamicRouteListener(IDynamicRouteListener dynamicRouteListener);
	public abstract void set3D(boolean is3D);
	public abstract void setNaviRouteType(int type);

	public abstract void setDynamicRouteState(boolean isDynamicRoute);
	public abstract boolean isNowNightMode();
	public abstract void setDayNightMode(NaviDayNightTypeEnum typeEnum);
	public abstract void setOffRouteEnable(boolean enable);
	public abstract void setGetLatestLocationListener(ILocationChangedListener listener);
	public abstract void animateToCarPosition();
	public abstract void setGuidelineDest(LatLng latLng);
	public abstract void setGuideLineOpen(boolean isOpen);

	/**
	 * addRoute returns an int built from the search options, while removeRoute takes an int index;
	 * any link between the two values is defined by the implementation.
	 */
	public abstract void removeRoute(final int routeIndex);
	public abstract int addRoute(final DidiNavigation.RouteSearchOptions options);

	/**
	 * Returns a boolean right away and also takes a callback, so the route result can arrive later
	 * through ISearchRouteCallback after this call has returned.
	 */
	public abstract boolean calculateRoute(final DidiNavigation.RouteSearchOptions options, final ISearchRouteCallback callback);
	public abstract void setNavigationLineWidth(int width);
	public abstract void setNavigationLineMargin(int left, int top, int right, int bottom);
	public abstract void setNavigationLineMargin3DOffset(int left, int top, int right, int bottom);
	public abstract void setUserAttachPoints(List<GpsLocation> list);
	public abstract void setBusUserPoints(List<LatLng> list);
	public abstract void setNavOverlayVisible(final boolean visible);
	public abstract void setIsPassNavi(final boolean pass);
	public abstract void setWayPoints(final List<LatLng> wayPoints);
	public abstract void chooseOldRoute();
	public abstract void chooseNewRoute();
	public abstract void choseDaynamicRoute();
	public abstract boolean setPassPointNavMode(int passPointMode);
	public abstract void forcePassNext();

	public abstract void setTrafficIconPosition(int type, String text, LatLng latLng);

	public abstract void setCarMarkerBitmap(BitmapDescriptor bitmap);
	public abstract void setVehicle(String vehicleInfo);
	public abstract void setStartPosition(LatLng startPosition);
	public abstract void setDestinationPosition(LatLng destinationPosition);
	public abstract void setAutoChooseNaviRoute(boolean auto);

	/**
	 * getCarPosition and getReportCarPosition are separate abstract queries that both return
	 * LatLng, and nothing here ties their values together.
	 */
	public abstract LatLng getCarPosition();
	public abstract NaviRoute getCurrentRoute();
	public abstract void hideCarMarkerInfoWindow();
	public abstract void showCarMarkerInfoWindow(final Map.MultiPositionInfoWindowAdapter adapter);

	public abstract void showNaviOverlay(boolean isShow);
	public abstract void setIsShowNaviLane(final boolean isShowNaviLane);
	public abstract void removeNavigationOverlay();
	public abstract void setIsShowCamera(boolean isCamera);

	public abstract void setElectriEyesPictureEnable(final boolean electriEyesPicEnable);
	public abstract void setCrossingEnlargePictureEnable(final boolean crossingPicEnable);
	public abstract LatLng getReportCarPosition();
	public abstract long getNaviDestinationId();
	public abstract int getNaviBarHight();
	public abstract void setZoomToRouteAnimEnable(final boolean enable);
	public abstract void setDidiOrder(final Order order);
	public abstract void setDidiDriverPhoneNumber(final String driverPhoneNumber);
	/**
	 * Unlike the surrounding methods, these two have empty default bodies, so an implementation
	 * that does not override them silently ignores the listener and the pushed bytes.
	 */
	public void setTrafficForPushListener(final ITrafficForPushListener trafficForPushListener) {}
	public void setTrafficDataForPush(final byte[] bytes) {}
	public abstract void setKeDaXunFei(final boolean keDaXunFei);
	public abstract void setTtsListener(final ITtsListener ttsListener);
	public abstract void setSearchOffRouteCallback(final ISearchOffRouteCallback callback);
	public abstract void setNavigationOverlayEnable(final boolean isEnabled);

	/**
	 * Takes ExtraRouteSearchOptions rather than RouteSearchOptions, but reports through the same
	 * ISearchRouteCallback type as calculateRoute.
	 */
	public abstract boolean startExtraRouteSearch(final DidiNavigation.ExtraRouteSearchOptions options,
										 final ISearchRouteCallback callback);
	public abstract int getNaviTime();
	/**
	 * getRemainTime is overloaded, with a no-argument form and a form taking an int routeId; both
	 * are abstract, so each must be implemented.
	 */
	public abstract int getRemainTime();
	public abstract int getRemainTime(int routeId);
	public abstract int getRemainDistance(int routeId);
	public abstract void setNaviMapType(NaviMapTypeEnum mapType);
	
	public abstract void setNaviType(NaviTypeEnum naviType);

	public abstract void setDayNightModeChangeCallback(IDayNightModeChangeCallback dayNightModeChangeCallback);
	public abstract void setNaviRoute(final NaviRoute naviRoute);
	/**
	 * The two methods take the same pair of floats, and the 2D variant is a separate call, so
	 * setting one does not set the other.
	 */
	public abstract void setNaviFixingProportion(final float richMan, final float rich);
	public abstract void setNaviFixingProportion2D(final float richMan, final float rich);
	public abstract void setNavLogger(final NavLogger logger);

	public abstract void setNaviCallback(final INavigationCallback naviCallback);
	public abstract void setOverSpeedListener(IOverSpeedListener mIOverSpeedListener);
	public abstract void setConfig(final DidiConfig config);

	/**
	 * The abstract class holds nothing to release, so all cleanup belongs to the implementation.
	 */
	public abstract void onDestroy();
	/**
	 * Unlike the setters, these take incoming data as arguments. onLocationChanged receives a
	 * GpsLocation together with an int type and a provider string.
	 */
	public abstract void onStatusUpdate(String s, int i, String str);
	public abstract void onLocationChanged(GpsLocation gpsLocation, int type, String provider);

	public abstract void setExtraStatisticalInfo(@Nullable StatisticalInfo info);
	//导航地图支持人工语音播报
	public abstract boolean playMannalVoice();

	public abstract void setMarkerOvelayVisible(final boolean visible);

	public abstract void switchToRoadType(boolean isMainRoad);
}
