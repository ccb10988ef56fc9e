/*
 * Adapts the common navigation delegate API onto one engine NavigationWrapper per instance,
 * converting coordinates, routes and events through Converter and DiDiAdapter in both directions.
 * Most overrides forward one call to the wrapper. The listener setters wrap the caller's callback
 * in an engine listener that translates each engine event into a callback method, often under a
 * different name. addRoute, removeRoute and the calculateRoute search they share draw route lines
 * on the map and track them by a local id. Static state is shared by every instance: the
 * statistical info read when route requests are built, and the flag that limits installing the
 * data downloader to once until onDestroy or a fresh wrapper resets it.
 */
package com.didi.common.navigation.adapter.didiadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.map.common.utils.SystemUtil;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.adapter.didiadapter.converter.DiDiAdapter;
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
import com.didi.common.navigation.data.OverSpeedInfo;
import com.didi.common.navigation.data.SameRouteProxy;
import com.didi.common.navigation.data.StatisticalInfo;
import com.didi.common.navigation.data.TtsText;
import com.didi.common.navigation.internal.navi.INavigationDelegate;
import com.didi.hawiinav.v2.request.params.NaviPoi;
import com.didi.map.common.TrafficEventManager;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.StreetViewOfDest;
import com.didi.map.outer.map.MapView;
import com.didi.navi.core.model.DriverYawReason;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavHighwayFacility;
import com.didi.navi.core.model.NavLostVoicesInfo;
import com.didi.navi.core.model.NavSpeedInfo;
import com.didi.navi.core.model.ParallelRoadInfo;
import com.didi.navi.outer.NavCreater;
import com.didi.navi.outer.json.DriverRouteParamReq;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.model.MissionInfo;
import com.didi.navi.outer.model.RestrictHintRes;
import com.didi.navi.outer.navigation.DynamicRouteListener;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationCameraDescriptor;
import com.didi.navi.outer.navigation.NavigationConfiguration;
import com.didi.navi.outer.navigation.NavigationEventDescriptor;
import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationLaneDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.NavigationServiceDescriptor;
import com.didi.navi.outer.navigation.NavigationTrafficResult;
import com.didi.navi.outer.navigation.NavigationTtsTextInfo;
import com.didi.navi.outer.navigation.NavigationWrapper;
import com.didi.navi.outer.navigation.OnLastLocationGetter;
import com.didi.navi.outer.navigation.OnNavigationOverSpeedListener;
import com.didi.navi.outer.navigation.OnNavigationTtsListener;
import com.didi.navi.outer.navigation.TrafficCauseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * manager is assigned only in the constructors and never reassigned. Some methods below check it
 * for null and others dereference it directly, so the checks only matter if the factory hands back
 * null.
 */
@Keep
public class DiDiNavigation extends INavigationDelegate {
    private static final String DIDI_DRAW_LINE_PATH = "/navi/drawline/";
    private static final String DIDI_DRAW_LINE_URL = "https://navi.example";
    private static final String DIDI_FORMAL_URL = "https://navi.example";
    private static final String DIDI_ROUTE_URL_PATH = "/navi/v1/driver/route/";
    /**
     * Engine wrapper that nearly every delegate call ends in; it also owns the listeners, the
     * route and the downloaders installed by this class.
     */
    private NavigationWrapper manager;
    /**
     * Application context, or null when the context-only constructor receives null; addRoute then
     * falls back to a fixed pixel stroke width.
     */
    private Context mContext;
    /**
     * Map that addRoute draws its lines on and removeRoute removes them from. It is null with the
     * context-only constructor, so routes are still searched but never drawn.
     */
    private Map mMap;
    /**
     * Maps each addRoute id to the Line drawn for it. It is created lazily by the first route
     * result that reaches drawing, and entries leave only through removeRoute.
     */
    private SparseArray<Line> mLines;
    /**
     * Last id handed out by addRoute. It starts at 0, so the first id is 1, and removeRoute
     * accepts only 1..mRouteId.
     */
    private int mRouteId;
    /**
     * Static, so every instance shares one object. setExtraStatisticalInfo copies into it, and the
     * downloader's buildRouteParam and getDriverRouteSourceReq read it when a request is built.
     * The field is never reassigned here, so their null branches are not reached by this class.
     */
    private static StatisticalInfo mStatisticalInfo = new StatisticalInfo();
    private boolean isNaviRunning = false;
    private Line curLine;
    /**
     * Ids passed to removeRoute, checked before a route result draws its line. Entries are never
     * cleared, so a removed id stays blocked for the life of the instance.
     */
    private ArrayList<Integer> mRemoveLineIds;
    private int naviRouteType = 1;
    private static String didiUrl = DIDI_FORMAL_URL + DIDI_ROUTE_URL_PATH;
    private static String didiDrawLineUrl = DIDI_DRAW_LINE_URL + DIDI_DRAW_LINE_PATH;

    /**
     * Static and true once this class has installed a navigation data downloader on a wrapper. A
     * constructor whose wrapper has none resets it, and so does onDestroy.
     */
    private static boolean mbInitedDownloader = false;

    private static String driverPhoneNum = null;

    /**
     * Per-instance downloader. It is built once by setInnerRouteDownloader and reused whenever
     * setTraverId reinstalls it.
     */
    private OnNavigationDataDownloaderJson innerRouteDownloader;

    private static final boolean tempFlag = true;

    /**
     * Converts the shared statistical mode into the request's point source: mode 1 gives 5, mode 2
     * gives 6 and mode 8 gives 8. Any other mode, such as 3 or 0, gives 7, and so does missing
     * info.
     */
    private int getDriverRouteSourceReq() {
        if (mStatisticalInfo != null) {
            final int statisticalMode = mStatisticalInfo.mode;
            switch (statisticalMode) {
                case 1:
                    return 5;
                case 2:
                    return 6;
                case 8:
                    return 8;
                default:
                    return 7;
            }
        }
        return 7;
    }

    /**
     * Called from both constructors after manager is set. The downloader goes in as the traffic
     * downloader on every call, but as the navigation data downloader only while the static flag
     * is false. A second instance built while the flag is still set therefore gets only the
     * traffic one.
     */
    private void setInnerRouteDownloader() {
        if (manager == null) {
            return;
        }
        if (innerRouteDownloader == null) {
            // The raw route bytes are ignored. Only the parameters this object builds are used.
            innerRouteDownloader = new OnNavigationDataDownloaderJson() {
                @Override
                public void onRouteDataDownloaded(byte[] rawData) throws Exception {

                }

                @Override
                public DriverRouteParamReq buildRouteParam() {
                    // Runs when the engine asks for parameters, so it picks up whatever
                    // setExtraStatisticalInfo last stored, even if that happened after
                    // construction.
                    DriverRouteParamReq.Builder builder = new DriverRouteParamReq.Builder();

                    // With no statistical info, the source becomes 0 and the text fields become
                    // empty strings. The point source always comes from getDriverRouteSourceReq.
                    builder.setSource(mStatisticalInfo == null ? 0 : mStatisticalInfo.sourceCode)
                            .setMultiRouteTraceId(mStatisticalInfo == null ? "" : mStatisticalInfo.routeId)
                            .setToName(mStatisticalInfo == null ? "" : mStatisticalInfo.endName)
                            .setFromName(mStatisticalInfo == null ? "" : mStatisticalInfo.startName)
                            .setDriverId(mStatisticalInfo == null ? "" : mStatisticalInfo.driverId)
                            .setOrderId(mStatisticalInfo == null ? "" : mStatisticalInfo.orderId)
                            .setPointSource(getDriverRouteSourceReq());

                    return builder.build();
                }
            };
        }
        // Set before the flag check so that every instance's wrapper gets the traffic downloader,
        // even when the data downloader is skipped.
        manager.setTrafficDataDownloader(innerRouteDownloader);
        if (mbInitedDownloader) {
            return;
        }
        // Raised before installing so that later instances in the process skip the data downloader
        // until the flag is reset.
        mbInitedDownloader = true;
        manager.setNavigationDataDownloader(innerRouteDownloader);
    }

    /**
     * Both the wrapper and mContext use the application context. map must be non-null and its view
     * must be a MapView, otherwise the cast throws ClassCastException.
     */
    public DiDiNavigation(Context context, Map map) {
        this.manager = NavCreater.createNavigationWrapper(context.getApplicationContext());
        // A wrapper without a data downloader clears the shared flag, so setInnerRouteDownloader
        // below installs one on it.
        if (manager.getNavigationDataDownloader() == null) {
            mbInitedDownloader = false;
        }
        this.manager.setMapView((MapView) map.getView());
        this.mContext = context.getApplicationContext();
        this.mMap = map;

        setInnerRouteDownloader();
    }

    /**
     * No map view is attached and mMap stays null, so this instance can search and navigate but
     * addRoute draws nothing. The context goes to the factory as given, not as the application
     * context.
     */
    public DiDiNavigation(Context context) {
        this.manager = NavCreater.createNavigationWrapper(context);
        if (manager.getNavigationDataDownloader() == null) {
            mbInitedDownloader = false;
        }
        // A null context leaves mContext null without failing here.
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }

        setInnerRouteDownloader();
    }

    public NavigationWrapper getManager() {
        return manager;
    }

    /**
     * Copies position, bearing, accuracy, altitude and time into a fresh engine descriptor and
     * sets it as the wrapper's GPS location. A null input returns without touching the wrapper.
     */
    private void setStartPosition(GpsLocation gpsLonLat){
        if (null == gpsLonLat) {
            return;
        }
        NavigationGpsDescriptor gpsData = new NavigationGpsDescriptor();
        gpsData.latitude = gpsLonLat.latitude;
        gpsData.longitude = gpsLonLat.longitude;
        gpsData.bearing = gpsLonLat.bearing;
        gpsData.accuracy = gpsLonLat.accuracy;
        gpsData.altitude = gpsLonLat.altitude;
        gpsData.timeMillis = gpsLonLat.timeMillis;
        manager.setGpsLocation(gpsData);
    }

    /**
     * 检查起终点经纬度是否有效
     */
    private boolean checkPoint(DidiNavigation.RouteSearchOptions options) {
        // Only null checks are made: coordinates of zero or outside the valid range still pass,
        // and addRoute turns a failure into -1.
        return options != null && options.startLatLng != null
                && options.endLatLng != null;
    }

    @Override
    public boolean isNowNightMode() {
        if (manager != null) {
            return manager.isNightMode();
        }
        return false;
    }

    @Override
    public boolean playMannalVoice() {
        if (manager != null)
            return manager.isRecalculating();
        return false;
    }

    @Override
    public void removeNavigationOverlay() {
        if (null == manager) {
            return;
        }
        manager.removeFromMap();
    }

    /**
     * From here, several pass-through setters dereference manager without a null check. Each
     * boolean goes straight to a single wrapper setter, which is not always the one its name
     * suggests.
     */
    @Override
    public void setCrossingEnlargePictureEnable(boolean enable) {
        manager.setCrossingEnlargeEnabled(enable);
    }

    @Override
    public void setElectriEyesPictureEnable(boolean enable) {
        manager.setNightMode(enable);
    }

    @Override
    public void setKeDaXunFei(boolean isOpen) {
        manager.setVoiceEnabled(isOpen);
    }

    @Override
    public void setNavigationOverlayEnable(boolean enable) {
        manager.setOverviewEnabled(enable);
    }

    @Override
    public void setOffRouteEnable(boolean enable) {
        manager.setYawEnabled(enable);
    }

    @Override
    public void setIsShowCamera(boolean isShowCamera) {
        // This and setIsShowNaviLane write static NavigationConfiguration flags. They affect every
        // wrapper in the process and make no call on this instance's wrapper.
        NavigationConfiguration.isShowCamera = isShowCamera;
    }

    @Override
    public void setIsShowNaviLane(boolean isShowNaviLane) {
        NavigationConfiguration.isShowNaviLane = isShowNaviLane;
    }

    /**
     * Maps the enum to engine mode codes: NAVIGATION_3D gives 1, FULLBROWSER_2D gives 2,
     * NAVIGATION_2D gives 3 and FULLBROWSER_PASSPOINT_2D gives 4. A null argument throws
     * NullPointerException at the switch.
     */
    @Override
    public void setNaviMapType(NaviMapTypeEnum naviMapType) {
        switch (naviMapType) {
            case NAVIGATION_3D:
                NavigationConfiguration.sMapMode = 1;
                break;
            case NAVIGATION_2D:
                NavigationConfiguration.sMapMode = 3;
                break;
            case FULLBROWSER_2D:
                NavigationConfiguration.sMapMode = 2;
                break;
            case FULLBROWSER_PASSPOINT_2D:
                NavigationConfiguration.sMapMode = 4;
                break;
            // Any other value leaves the static mode unchanged, and the previous mode is still
            // resent below.
            default:
                break;
        }
        // sMapMode is static, so the mode chosen through any instance is the one pushed here.
        if (manager != null) {
            manager.setNaviMode(NavigationConfiguration.sMapMode);
        }
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor bitmapDescriptor) {
        if (manager != null) {
            // The common bitmap is converted to the engine's descriptor type and used as the
            // emulator car icon.
            manager.setEmulatorCarIcon(Converter.toDidiBitmapDescriptor(bitmapDescriptor));
        }
    }

    @Override
    public void setNavOverlayVisible(boolean isVisible) {
        manager.setRouteVisible(isVisible);
    }

    @Override
    public void setMarkerOvelayVisible(boolean isVisible) {
        manager.setMarkerVisible(isVisible);
    }

    /**
     * Uses the same wrapper setter as setNavOverlayVisible, so whichever of the two runs last
     * decides route visibility.
     */
    @Override
    public void setZoomToRouteAnimEnable(boolean enable) {
        manager.setRouteVisible(enable);
    }

    @Override
    public void setAutoChooseNaviRoute(boolean isAutoChoosed) {
        // addRoute turns this off before each of its searches.
        manager.setAutoRefresh(isAutoChoosed);
    }

    @Override
    public void switchToRoadType(boolean isNaviPattern) {
        if (manager != null) {
            // Lane mode 3 in navigation pattern, otherwise 4.
            manager.switchLaneType(isNaviPattern ? 3 : 4);
        }
    }

    @Override
    public void setGuidelineDest(LatLng guidelineDest) {
        if (manager != null) {
            // The guideline destination goes in as the wrapper's current location.
            manager.setCurrentLocation(Converter.toDidiLatLng(guidelineDest));
        }
    }

    /**
     * Each route-choice method from here through choseDaynamicRoute makes one argument-free
     * wrapper call, returns nothing and does nothing without a wrapper.
     */
    @Override
    public void chooseOldRoute() {
        if (manager != null) {
            manager.clearStartPoint();
        }
    }

    @Override
    public void chooseNewRoute() {
        if (manager != null) {
            manager.pauseNavigation();
        }

    }

    @Override
    public void forcePassNext() {
        if (manager != null) {
            manager.clearView();
        }
    }

    @Override
    public void choseDaynamicRoute() {
        if (manager != null) {
            manager.recenterCamera();
        }
    }

    /**
     * A null list clears the pass points. Otherwise each point is converted, and any point
     * Converter returns null for is dropped. Unlike the methods around it, manager is not
     * null-checked.
     */
    @Override
    public void setBusUserPoints(List<LatLng> points) {
        if (points == null) {
            manager.setPassPoints(null);
        } else {
            // An empty input yields an empty list, which is passed on instead of null.
            List<com.didi.map.outer.model.LatLng> pointList = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                com.didi.map.outer.model.LatLng point = Converter.toDidiLatLng(points.get(i));
                if (point != null){
                    pointList.add(point);
                }
            }
            manager.setPassPoints(pointList);
        }
    }

    @Override
    public int getNaviBarHight() {
        // Returns the wrapper's lane status value.
        return manager.getLaneStatus();
    }

    @Override
    public int getRemainTime() {
        // This and getNaviTime both return the duration for route index 0, the same value as
        // getRemainTime(0), but without that overload's null check.
        return manager.getRouteDuration(0);
    }

    @Override
    public int getNaviTime() {
        return manager.getRouteDuration(0);
    }

    @Override
    public void set3D(boolean is3D) {
        // The flag is passed unchanged, so true selects 3D.
        manager.set2D3DMode(is3D);
    }

    /**
     * Only NAV_NIGHT_MODE sends true. Day, auto and any other value all send false, so auto
     * behaves like day. A null mode throws at the switch once a wrapper exists.
     */
    @Override
    public void setDayNightMode(NaviDayNightTypeEnum mode) {
        if (manager == null) {
            return;
        }
        switch (mode) {
            case NAV_DAY_MODE:
                manager.setDayNight(false);
                break;
            case NAV_NIGHT_MODE:
                manager.setDayNight(true);
                break;
            case NAV_AUTO_MODE:
                manager.setDayNight(false);
                break;
            default:
                manager.setDayNight(false);
                break;
        }
    }

    @Override
    public void hideCarMarkerInfoWindow() {
        if (manager == null) {
            return;
        }
        // Clearing the adapter is how the info window is hidden; showCarMarkerInfoWindow installs
        // a converted one.
        manager.setMultiPositionInfoWindowAdapter(null);
    }

    @Override
    public void showCarMarkerInfoWindow(final Map.MultiPositionInfoWindowAdapter infoWindowAdapter) {
        if (manager == null) {
            return;
        }
        // The common adapter is wrapped by DiDiAdapter into the engine's adapter type.
        manager.setMultiPositionInfoWindowAdapter(DiDiAdapter.convertInfoWindowAdapterCopy(infoWindowAdapter));
    }

    @Override
    public void animateToCarPosition() {
        manager.recenterCamera();
    }

    @Override
    public void setGuideLineOpen(boolean isOpen) {
        // Static global setting, not tied to this instance's wrapper.
        NavigationGlobal.setGuideLineOpen(isOpen);
    }

    @Override
    public void stopCalcuteRouteTask() {
        if (manager == null) {
            return;
        }
        // Stops navigation on the wrapper but, unlike stopNavi, leaves its overlay on the map.
        manager.stopNavigation();
    }

    @Override
    public void setNavigationLineMargin(int anchorX, int anchorY, int bottomX, int bottomY) {
        // The four values go straight through as the wrapper's navigation padding.
        manager.setNavigationPadding(anchorX, anchorY, bottomX, bottomY);
    }

    @Override
    public void setNavigationLineMargin3DOffset(int anchorX3DOffset, int anchorY3DOffset,
                                                int bottomX3DOffset, int bottomY3DOffset) {
        if (manager != null) {
            // The 3D offsets are applied as the simple navigation UI padding.
            manager.setSimpleNavUiPadding(anchorX3DOffset, anchorY3DOffset, bottomX3DOffset, bottomY3DOffset);
        }
    }

    /**
     * routeSearchOptions and its startLatLng must be non-null; checkPoint is not applied here. Only
     * latitude and longitude of the start are forwarded. The start, destination and plan listener
     * are all set before the search type is dispatched.
     */
    @Override
    public boolean calculateRoute(DidiNavigation.RouteSearchOptions routeSearchOptions,
                                  final ISearchRouteCallback onRouteSearchCallback) {
        // Only latitude and longitude are set, so setStartPosition forwards the other fields of
        // this new GpsLocation as they were constructed.
        GpsLocation startPoint = new GpsLocation();
        LatLng startPos = routeSearchOptions.startLatLng;
        startPoint.latitude = startPos.latitude;
        startPoint.longitude = startPos.longitude;

        LatLng destPos = routeSearchOptions.endLatLng;

        setStartPosition(startPoint);
        setDestinationPosition(destPos);
        // A null callback clears any earlier plan listener, so results of this search are reported
        // to no one.
        if (onRouteSearchCallback == null) {
            manager.setPlanListener(null);
        } else {
            // Each call installs a new listener object in place of the one from the previous call,
            // which is how addRoute attaches its drawing callback.
            manager.setPlanListener(new NavigationWrapper.OnNavigationPlanListener() {
                @Override
                public void onPlanStart() {
                    onRouteSearchCallback.onSearchRouteStart();
                }

                @Override
                public void onPlanResult(ArrayList<NavigationPlanDescriptor> planList,
                                         String id, String routeNo) {
                    // A null plan list is reported as a null route list with the request id, not
                    // as an empty list.
                    if (planList == null) {
                        onRouteSearchCallback.onSearchRouteResult(null, id);
                        return;
                    }
                    // Plans that DiDiAdapter cannot convert are skipped, so the list can be
                    // shorter than planList or empty.
                    ArrayList<NaviRoute> result = new ArrayList<>();
                    for (int i = 0; i < planList.size(); i++) {
                        NaviRoute route = DiDiAdapter.convertNaviRoute(planList.get(i));
                        if (route != null) {
                            result.add(route);
                        }
                    }
                    onRouteSearchCallback.onSearchRouteResult(result, id);
                }

                @Override
                public void onPlanFailure() {

                }
            });
        }
        // Search types 0 and 1 are planned with that type, and type 2 sends a
        // passenger route request. Any other type is treated like 0.
        if (routeSearchOptions.searchType == 0) {
            // Types 0 and 1 differ only in the last argument. Every flag is false and the start
            // bearing is 0.
            return manager.requestPlan(null, Converter.toDidiLatLng(startPos),
                    Converter.toDidiLatLng(destPos), 0, false, false, false, false, null, 0);
        }
        if (routeSearchOptions.searchType == 1) {
            return manager.requestPlan(null, Converter.toDidiLatLng(startPos),
                    Converter.toDidiLatLng(destPos), 0, false, false, false, false, null, 1);
        }
        if (routeSearchOptions.searchType == 2) {
            // Only this branch builds its request from the whole options object instead of the two
            // points.
            return manager.requestPassengerRoute(
                    DiDiAdapter.buildPassengerRouteReq(routeSearchOptions));
        }
        return manager.requestPlan(null, Converter.toDidiLatLng(startPos),
                Converter.toDidiLatLng(destPos), 0, false, false, false, false, null, 0);
    }

    @Override
    public void setUseDefaultRes(boolean isUseDefaultRes) {
        // The flag is passed as the wrapper's location-enabled setting.
        manager.setLocationEnabled(isUseDefaultRes);
    }

    @Override
    public void setNavigationLineWidth(int offset) {
        // The offset is passed to the wrapper's route colour setter.
        manager.setRouteColor(offset);
    }

    /**
     * A null position is ignored. Otherwise the point is copied into an engine LatLng directly
     * rather than through Converter and set as a destination with no extra details.
     */
    @Override
    public void setDestinationPosition(LatLng position) {
        if (position == null) return;
        com.didi.map.outer.model.LatLng outLatLng = new com.didi.map.outer.model.LatLng(position.latitude, position.longitude);
        manager.setDestination(new NaviPoi(outLatLng, null, null), null);
    }

    /**
     * Only latitude and longitude are set on a fresh descriptor; a null point is ignored.
     */
    @Override
    public void setStartPosition(LatLng pont) {
        if (pont == null) return;
        NavigationGpsDescriptor gpsIn = new NavigationGpsDescriptor();
        gpsIn.latitude = pont.latitude;
        gpsIn.longitude = pont.longitude;
        manager.setGpsLocation(gpsIn);
    }

    @Override
    public void setIsPassNavi(boolean isNaviBySDK) {

    }

    @Override
    public void setUserAttachPoints(List<GpsLocation> points) {

    }

    @Override
    public void setCurrentPasspointIndex(int pointIndex) {

    }

    /**
     * Same pattern as setBusUserPoints, but it feeds the wrapper's route points: null clears them,
     * and points that fail to convert are dropped.
     */
    @Override
    public void setWayPoints(List<LatLng> vias) {
        //处理途经点
        if (vias == null) {
            manager.setRoutePoints(null);
            return;
        }
        List<com.didi.map.outer.model.LatLng> gs = new ArrayList<>();
        for (int i = 0; i < vias.size(); i++) {
            com.didi.map.outer.model.LatLng g = Converter.toDidiLatLng(vias.get(i));
            if (g != null) {
                gs.add(g);
            }
        }
        manager.setRoutePoints(gs);
    }

    @Override
    public void setTraverId(boolean isTraver, DriverProperty driverProperty, final SameRouteProxy sameRouteProxy) {
        if (manager == null) {
            return;
        }
        manager.setDriverProperty(isTraver,
                DiDiAdapter.convertDriverProperty(driverProperty),
                new DidiSameRouteProxy(mContext));
        // When not in travel mode, the inner downloader is installed again as the navigation data
        // downloader, whatever the static flag says.
        if (!isTraver) {
            manager.setNavigationDataDownloader(innerRouteDownloader);
        }
    }

    @Override
    public LatLng getReportCarPosition() {
        // Read from the static NavigationGlobal car position, unlike getCarPosition, which asks
        // this instance's wrapper.
        return Converter
                .toCommonLatLng(NavigationGlobal
                        .getCarPosition());
    }

    @Override
    public LatLng getCarPosition() {
        return Converter.toCommonLatLng(manager
                .getCurrentLocation());
    }

    @Override
    public void stopSimulateNavi() {
        // Simulation is stopped before its overlay is removed, the same order stopNavi uses.
        manager.stopSimulateNavigation();
        manager.removeFromMap();
    }

    @Override
    public void setVehicle(String carType) {
        // The car type string becomes the wrapper's route tag.
        manager.setRouteTag(carType);
    }

    @Override
    public boolean setPassPointNavMode(int routeType) {
        if (manager != null) {
            // The result is the wrapper's lane visibility for this route type, or false without a
            // wrapper.
            return manager.isLaneVisible(routeType);
        }
        return false;
    }

    @Override
    public void setConfig(DidiConfig config) {
        // The common config is converted into the engine's plan config.
        manager.setPlanConfig(DiDiAdapter.convertNavigationPlanConfig(config));
    }

    @Override
    public boolean startNavi(NaviRoute naviRoute) {
        // The route is converted and set before navigation starts. The return value is the
        // navigating state read right after startNavigation returns.
        manager.setRoute(DiDiAdapter.convertToNavigationPlan(naviRoute));
        manager.startNavigation();
        return manager.isNavigating();
    }

    @Override
    public void stopNavi() {
        manager.stopNavigation();
        manager.removeFromMap();
    }

    @Override
    public boolean simulateNavi() {
        // Simulates whatever route the wrapper currently holds and reports its simulating state
        // right after the start call.
        manager.startSimulateNavigation();
        return manager.isSimulating();
    }

    @Override
    public void setDynamicRouteState(boolean enabled) {
        if (manager != null) {
            // Passes the flag to the wrapper's traffic setting.
            manager.setTrafficEnabled(enabled);
        }
    }

    /**
     * Unlike the other listener setters, a null listener still installs an engine listener; each
     * of its forwarding methods checks routeListener before calling it.
     */
    @Override
    public void setDynamicRouteListener(final IDynamicRouteListener routeListener) {
        if (manager != null) {
            manager.setDynamicRouteListener(new DynamicRouteListener() {
                @Override
                public void onEventUpdate(long id, String title, String segmentId, int success, int failure) {

                }

                @Override
                public void onTextParamUpdate(DynamicRouteListener.TextParam eta, int since, int time) {
                    if (routeListener != null) {
                        // eta must be non-null here, or this throws before the null check on
                        // routeListener matters.
                        routeListener.onDynamicRouteEta(eta.eta, since, time);
                    }
                }

                @Override
                public void onRouteHintUpdate(long id, String title, int distance) {

                }

                @Override
                public void onRoutesUpdated(long id, List<NavigationPlanDescriptor> descList) {

                }

                @Override
                public void onRouteStateUpdate(long diff, int count) {

                }

                @Override
                public void onStatusChanged(int success, int failure) {
                    if (routeListener != null) {
                        routeListener.onDynamicRouteResult(success, failure);
                    }
                }

                @Override
                public void onEventTipChanged(int zoom) {
                    if (routeListener != null) {
                        routeListener.onDynamicRouteStateChanged(zoom);
                    }
                }
            });
        }
    }

    @Override
    public void setGetLatestLocationListener(final ILocationChangedListener getLatestLocationCallback) {
        // A null callback clears the getter. Otherwise the engine asks the caller for the latest
        // location each time it needs one, converted through DiDiAdapter.
        if (getLatestLocationCallback == null) {
            manager.setLastLocationGetter(null);
        } else {
            manager.setLastLocationGetter(new OnLastLocationGetter() {
                @Override
                public NavigationGpsDescriptor getLastKnownLocation() {
                    return DiDiAdapter.convertGpsLocation(getLatestLocationCallback.getLastKnownLocation());
                }
            });
        }
    }

    @Override
    public void setNaviCallback(final INavigationCallback callback) {
        if (callback == null) {
            // A null callback clears the engine listener, so navigation events are no longer
            // delivered.
            manager.setNavigationListener(null);
        } else {
            // Each engine event either goes to one callback method, often one with an unrelated
            // name, or is dropped by an empty override. getNavigationState always answers 0.
            manager.setNavigationListener(new NavigationWrapper.OnNavigationListener() {
                @Override
                public void onTimeUpdate(long estimatedTime) {

                }

                @Override
                public void onDistanceChanged(int remianDistance) {
                    // The remaining distance is reported as onCrossingEnlargeChanged.
                    callback.onCrossingEnlargeChanged(remianDistance);
                }

                public void onStepIndexChanged(int stepIndex) {
                    callback.onStepIndexChanged(stepIndex);
                }

                @Override
                public void onDurationUpdate(long timeToArrival) {

                }

                @Override
                public int getNavigationState() {
                    return 0;
                }

                @Override
                public void onIconUpdate(@Nullable String id, @Nullable Drawable icon) {

                }

                @Override
                public void onNoticeText(String notice) {
                    callback.onRoadNameChanged(notice);
                }

                @Override
                public void onHint(String hint) {
                    callback.onRouteNameChanged(hint);

                }

                @Override
                public void onImageShow(String id, Drawable image) {
                    callback.onIconUpdated(id, image);
                }

                @Override
                public void onSubtitle(String text) {
                    callback.onMessageShown(text);
                }

                @Override
                public void onStatusCode(int code) {
                    // The engine status code is reported as the remaining distance.
                    callback.onRemainDistanceChanged(code);
                }

                @Override
                public void onPageShow() {
                    // Both onPageShow and onArrivalDestination end in onRerouteDone.
                    callback.onRerouteDone();
                }

                @Override
                public void onPageHide() {
                    callback.onGpsSignalWeak();
                }

                @Override
                public void onStreetViewOfDest(StreetViewOfDest streetViewOfDest) {

                }

                @Override
                public void onMapModeChanged(boolean configedMode) {
                    // The configured map mode flag is reported as a location state change.
                    callback.onLocationStateChanged(configedMode);
                }

                @Override
                public void onOverviewToggle(boolean isOverviewMode) {

                }

                @Override
                public void onCameraUpdate(String id, ArrayList<NavigationCameraDescriptor> cameraList) {

                }

                @Override
                public void onDriverYaw(DriverYawReason yawReason) {

                }

                @Override
                public void onFollowModeChanged(boolean configedMode) {
                    callback.onFollowModeChanged(configedMode);
                }

                @Override
                public void onSoundToggled(boolean configedMode) {
                    callback.onVoiceBroadcastChanged(configedMode);
                }

                public void onBrowseModeChanged(boolean configedMode) {
                    callback.onBrowseModeChanged(configedMode);
                }

                public void onNavigationModeChanged(boolean configedMode) {
                    callback.onNavigationModeChanged(configedMode);
                }

                @Override
                public void onBannerText(String text) {
                    callback.onVehicleChanged(text);
                }

                @Override
                public void onTrafficIconToggle(MapTrafficIcon trafficIcon, boolean visible) {

                }

                @Override
                public void onLoadingStart() {

                }

                @Override
                public void onWarningText(String warningText) {
                    callback.onTipShown(warningText);
                }

                @Override
                public void onVoiceToggled(boolean configedMode) {
                    // Voice toggling is reported as an over-speed state change.
                    callback.onOverSpeedStateChanged(configedMode);
                }

                @Override
                public void onBanner(String title, String content) {

                }

                @Override
                public void onPositionUpdate(com.didi.map.outer.model.LatLng location) {

                }

                @Override
                public void onRestrictHint(RestrictHintRes restrictHintRes) {

                }

                @Override
                public void onPointsUpdateLegacy(ArrayList<Integer> indexes,
                                                 ArrayList<com.didi.map.outer.model.LatLng> points) {

                }

                @Override
                public void onBubbleClick(@NonNull ClickBlockBubbleParam bubbleClickParam) {

                }

                @Override
                public void onTrafficIconsShow(List<MapTrafficIcon> icons) {

                }

                @Override
                public void onTrafficIconClick(MapTrafficIcon icon) {

                }

                @Override
                public void onGuideImageShow(String content, Drawable logo, int time) {
                    // Content, logo and display time go unchanged to onTrafficIconShown.
                    callback.onTrafficIconShown(content, logo, time);
                }

                public void onBannerHide() {
                    callback.onNavigationResumed();
                }

                @Override
                public void onPlanUpdate(NavigationPlanDescriptor planDesc) {

                }

                @Override
                public void onFinish() {
                    // The engine's finish event is reported as an arrival hint.
                    callback.onArrivalHintShown();
                }

                @Override
                public void onSpeedLimitChanged(int speedLimit) {

                }

                @Override
                public void onTitleUpdate(String title) {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onSegmentIdsUpdate(int currentSegment, long[] segmentIds) {
                    // Segment codes 90 and 92 are passed on as 65 and 66
                    if (currentSegment != 90) {
                        if (currentSegment == 92) {
                            currentSegment = 66;
                        }
                    } else {
                        currentSegment = 65;
                    }
                    // Only the first id is remapped, and it is changed in place in the array the
                    // engine passed. For example, currentSegment 90 with ids {92, 90} reaches the
                    // callback as 65 with {66, 90}.
                    if (segmentIds != null && segmentIds.length > 0) {
                        long firstSegmentId = segmentIds[0];
                        if (firstSegmentId == 90L) {
                            segmentIds[0] = 65L;
                        } else if (firstSegmentId == 92L) {
                            segmentIds[0] = 66L;
                        }
                    }
                    callback.onRouteSegmentsUpdated(currentSegment, segmentIds);
                }

                @Override
                public void onLostVoice(NavLostVoicesInfo lostVoicesInfo) {

                }

                @Override
                public void onRouteIdsUpdate(List<Long> list) {
                   callback.onRouteIdsUpdated(list);
                }

                @Override
                public void onAlertShow(int id, String message) {
                    callback.onErrorOccurred(id, message);
                }

                @Override
                public void onAlertHide() {

                }

                @Override
                public void onStop() {
                    // The engine's stop event is reported as onNaviStarted.
                    callback.onNaviStarted();
                }

                @Override
                public boolean isPageVisible() {
                    // The engine's page-visibility question is answered with the callback's
                    // voice-enabled state.
                    return callback.isVoiceEnabled();
                }

                @Override
                public void onServiceUpdate(NavigationServiceDescriptor serviceDesc) {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onParallelRoad(ParallelRoadInfo parallelRoadInfo) {
                    if (parallelRoadInfo != null) {
                        // Null road info is dropped. A road type of exactly 3 becomes true for the
                        // second argument, and any other type becomes false.
                        callback.onTrafficStateChanged(parallelRoadInfo.isShow(), parallelRoadInfo.getRoadType() == 3);
                    }
                }

                @Override
                public void onArrivalDestination() {
                    callback.onRerouteDone();
                }

                @Override
                public void onEnterBackground() {
                    // Entering the background is reported as trip completion.
                    callback.onTripCompleted();
                }

                @Override
                public void onDataReady() {
                    callback.onRouteDataReady();
                }

                @Override
                public void onTipText(String tipText) {

                }

                @Override
                public void onMissionUpdate(MissionInfo missionInfo) {
                    // Mission info is converted by DiDiAdapter before it is delivered.
                    callback.onMissionUpdated(DiDiAdapter.convertMissionInfo(missionInfo));
                }

                @Override
                public void onLaneUpdateWithTitle(String id, NavigationLaneDescriptor laneDesc) {
                    callback.onLaneInfoUpdated(id, DiDiAdapter.convertLaneInfo(laneDesc));
                }

                @Override
                public void onArrivedEvent(NavArrivedEventBackInfo navArrivedEventBackInfo) {
                    // Both arrival events pass through the same Converter call; the with-info
                    // variant also passes the id.
                    callback.onArrivedDestination(Converter.convertArrivedEventInfo(navArrivedEventBackInfo));
                }

                @Override
                public void onArrivedWithInfo(String id, NavArrivedEventBackInfo navArrivedEventBackInfo) {
                    callback.onArrivedWithRoute(id, Converter.convertArrivedEventInfo(navArrivedEventBackInfo));
                }

                @Override
                public void onPanelToggle(String id, boolean isVisible) {

                }

                @Override
                public void onEventClear() {

                }

                @Override
                public void onTrafficIconsUpdate(List<MapTrafficIcon> icons) {

                }

                @Override
                public void onAttachEvent(String id,
                                          NavigationAttachResult navigationAttachResult,
                                          NavigationEventDescriptor attachEventDesc) {

                }

                @Override
                public void onGuideShow() {
                    callback.onTipViewShown();
                }

                @Override
                public void onGuideHide() {
                    callback.onTipViewHidden();
                }

                @Override
                public void onNightModeChanged(boolean isNightStyle) {
                    callback.onNightModeChanged(isNightStyle);
                }

                @Override
                public void onGuidanceStep(int stepType, double stepLength, float stepAngle) {
                    // stepLength is truncated toward zero by the cast, so 12.9 is passed as 12.
                    callback.onZoomChanged(stepType, (int) stepLength, stepAngle);
                }

                public void onEnableChanged(boolean isEnable) {
                    callback.onOverlayVisibleChanged(isEnable);
                }

                @Override
                public void onEventReport(long timestamp, String infoWindow) {

                }

                public void onLostEnd() {

                }

                @Override
                public void onSpeedInfo(NavSpeedInfo navSpeedInfo) {
                    // Null speed info is dropped, not converted.
                    if (null != navSpeedInfo) {
                        callback.onSpeedInfoUpdated(Converter.convertSpeedInfo(navSpeedInfo));
                    }
                }

                @Override
                public void onHighwayFacilitiesUpdate(ArrayList<NavHighwayFacility> facilities) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onTrafficCause(TrafficCauseInfo causeInfo) {

                }

                @Override
                public void onRouteProgress(long timestamp, int doneIndex, int totalIndex) {

                }

                @Override
                public void onHighwayFacilities(ArrayList<NavHighwayFacility> facilities) {

                }

                @Override
                public void onBroadcastText(String text) {
                    // Engine broadcast text is wrapped as a type-0 TtsText with no extra data.
                    // setTtsListener's conversion also copies extra and textType.
                    TtsText ttsText = new TtsText();
                    ttsText.extra = null;
                    ttsText.type = 0;
                    ttsText.text = text;
                    callback.onTtsPlay(ttsText);
                }

                @Override
                public void onRetry() {
                    // Both onRetry and onOffRoadShow report onOffRouteStarted.
                    callback.onOffRouteStarted();
                }

                @Override
                public void onNavigationReset() {
                    callback.onCameraShown();
                }

                @Override
                public void onTrafficResult(NavigationTrafficResult result) {
                    callback.onTrafficUpdated(Converter.convertTrafficResult(result));
                }

                @Override
                public void onPathUpdate(String id, List<com.didi.map.outer.model.LatLng> pathPoints) {
                    // pathPoints must be non-null. Every point is converted and added, in order
                    // and without the null filtering used elsewhere, so the output has the same
                    // size as the input.
                    List<LatLng> pathPointsOut = new ArrayList<>(pathPoints.size());
                    for (com.didi.map.outer.model.LatLng point : pathPoints) {
                        pathPointsOut.add(Converter.toCommonLatLng(point));
                    }
                    callback.onRouteShapeUpdated(id, pathPointsOut);
                }

                @Override
                public void onLoadingEnd() {
                    // The loading-end event is reported as onNaviFinished.
                    callback.onNaviFinished();
                }

                @Override
                public void onCancel() {
                    callback.onRouteRecalculating();
                }

                public void onCongestionChanged(int argTrafficLight) {

                }

                @Override
                public void onExitBackground() {

                }

                public void onMapReady() {
                    // The map-ready event is reported as onGpsLost.
                    callback.onGpsLost();
                }

                @Override
                public void onRerouteEnd() {
                    callback.onReroute();
                }

                @Override
                public void onRouteSegmentChanged(int routeDone, int remainDistance, long remainTimeInSeconds) {
                    // Route progress passes through unchanged, with the remaining time in seconds.
                    callback.onRouteProgressUpdated(routeDone, remainDistance, remainTimeInSeconds);
                }

                @Override
                public void onLaneIndexChanged(int laneIndex) {

                }

                @Override
                public void onLaneShow(int laneChanged, NavigationLaneDescriptor defaultLane) {

                }

                @Override
                public void onCameraListUpdate(ArrayList<NavigationCameraDescriptor> cameraList) {

                }

                @Override
                public void onPlanListUpdate(String id, List<NavigationPlanDescriptor> planList, int state) {

                }

                @Override
                public void onAutoZoomChanged(boolean isAutoZoom) {
                    // The auto-zoom flag is reported as a map state change.
                    callback.onMapStateChanged(isAutoZoom);
                }

                @Override
                public void onProgressChanged(int distance) {
                    // The progress distance is reported through onStatusCodeChanged.
                    callback.onStatusCodeChanged(distance);
                }

                public void onStreetViewHide() {

                }

                @Override
                public void onAutoPlay() {

                }

                @Override
                public void onServiceToggle(String id, boolean isVisible) {

                }

                @Override
                public void onRerouteStart() {

                }

                @Override
                public void onTextToggle(boolean enable) {

                }

                @Override
                public void onRerouteAgree() {

                }

                @Override
                public void onServiceException(int type) {

                }

                @Override
                public void onReCalcRoute(int msgType) {

                }

                @Override
                public void onSwitchRoute() {

                }

                @Override
                public void onExpandToggle(boolean enter) {

                }

                @Override
                public void onOffRoadShow() {
                    callback.onOffRouteStarted();
                }

                @Override
                public void onArrivalStateChanged(boolean arrivalState) {

                }

                @Override
                public void onServiceClear() {

                }
            });
        }
    }

    @Override
    public void setDidiOrder(Order order) {
        if (manager == null) {
            return;
        }
        // The order is converted into the wrapper's navigation extend info; nothing happens
        // without a wrapper.
        manager.setNavigationExtendInfo(DiDiAdapter.convertExtendInfo(order));
    }

    @Override
    public void setDidiDriverPhoneNumber(String phoneNumber) {
        // Stored in the static field before the wrapper check, but pushed to NavigationGlobal only
        // when a wrapper exists.
        driverPhoneNum = phoneNumber;
        if (manager == null) {
            return;
        }
        NavigationGlobal.setUserPhone(phoneNumber);
    }

    /**
     * A null callback clears the lost listener. Otherwise the engine's off-route events map as
     * follows: each progress report calls start again, timeout calls timeout, recovery calls
     * cancel, updated routes call result, found routes call success and the end event calls end.
     */
    @Override
    public void setSearchOffRouteCallback(final ISearchOffRouteCallback searchOffRouteCallback) {
        if (searchOffRouteCallback == null) {
            manager.setLostListener(null);
        } else {
            manager.setLostListener(new NavigationWrapper.OnNavigationLostListener() {
                @Override
                public void onLostStart() {

                }

                @Override
                public void onLostProgress(int threshold) {
                    searchOffRouteCallback.onSearchOffRouteStart();
                }

                @Override
                public void onLostTimeout() {
                    searchOffRouteCallback.onSearchOffRouteTimeout();
                }

                @Override
                public void onLostRecovered() {
                    searchOffRouteCallback.onSearchOffRouteCancel();
                }

                @Override
                public void onLostRouteUpdated(ArrayList<NavigationPlanDescriptor> planList,
                                               String id, boolean success) {
                    // The success flag is ignored, and whatever plans arrive are converted and
                    // reported as a result.
                    if (planList == null) {
                        searchOffRouteCallback.onSearchOffRouteResult(null, id);
                        return;
                    }
                    ArrayList<NaviRoute> result = new ArrayList<>();
                    for (int i = 0; i < planList.size(); i++) {
                        NaviRoute route = DiDiAdapter.convertNaviRoute(planList.get(i));
                        if (route != null) {
                            result.add(route);
                        }
                    }
                    searchOffRouteCallback.onSearchOffRouteResult(result, id);
                }

                @Override
                public void onLostRouteFound(ArrayList<NavigationPlanDescriptor> planList,
                                             String id) {
                    // A null list here goes to onSearchOffRouteResult, not
                    // onSearchOffRouteSuccess, so the caller sees it like an update with no
                    // routes.
                    if (planList == null) {
                        searchOffRouteCallback.onSearchOffRouteResult(null, id);
                        return;
                    }
                    ArrayList<NaviRoute> result = new ArrayList<>();
                    for (int i = 0; i < planList.size(); i++) {
                        NaviRoute route = DiDiAdapter.convertNaviRoute(planList.get(i));
                        if (route != null) {
                            result.add(route);
                        }
                    }
                    searchOffRouteCallback.onSearchOffRouteSuccess(result, id);
                }

                @Override
                public void onLostRouteChanged(ArrayList<NavigationPlanDescriptor> planList,
                                               String id) {

                }

                @Override
                public void onLostEnd() {
                    searchOffRouteCallback.onSearchOffRouteEnd();
                }
            });
        }
    }

    @Override
    public void setTrafficForPushListener(final ITrafficForPushListener trafficForPushListener) {
        // A null listener returns without clearing any listener set earlier, so the previous one
        // stays active.
        if (trafficForPushListener == null) {
            return;
        }
        if (manager != null) {
            manager.setTrafficForPushListener(new NavigationWrapper.OnTrafficForPushListener() {
                @Override
                public boolean onTrafficPush(long resId, byte[] data) {
                    // The caller's boolean is returned to the engine unchanged.
                    return trafficForPushListener.onTrafficForPush(resId, data);
                }
            });
        }
    }

    @Override
    public void setTrafficDataForPush(byte[] data) {
        if (manager != null) {
            // The pushed bytes are handed to the wrapper as raw data.
            manager.setRawDataBytes(data);
        }
    }

    @Override
    public void setTrafficIconPosition(int type, String eventId, LatLng position) {
        // Goes to the static TrafficEventManager instance, not this wrapper. eventId must parse as
        // a long, otherwise Long.valueOf throws NumberFormatException.
        TrafficEventManager.getInstance().reportTrafficEvent(type, Long.valueOf(eventId),
                Converter.toDidiLatLng(position));
    }

    @Override
    public int getRemainTime(int laneId) {
        // laneId selects the route whose duration is read; the result is 0 without a wrapper.
        // getRemainDistance works the same way for distance.
        if (manager != null) {
            return manager.getRouteDuration(laneId);
        }
        return 0;
    }

    @Override
    public int getRemainDistance(int laneId) {
        if (manager != null) {
            return manager.getRouteDistance(laneId);
        }
        return 0;
    }

    @Override
    public int addRoute(final DidiNavigation.RouteSearchOptions routeSearchOptions) {
        // Returns -1 without searching and without using an id when the options or either point
        // are missing.
        if (!checkPoint(routeSearchOptions)) {
            return -1;
        }
        GpsLocation startPoint = new GpsLocation();
        LatLng startPos = routeSearchOptions.startLatLng;
        startPoint.latitude = startPos.latitude;
        startPoint.longitude = startPos.longitude;
        startPoint.accuracy = routeSearchOptions.startAccuracy;

        // The id is taken before the search starts. For example, the first valid call returns 1
        // and the next returns 2, even if the first line is never drawn.
        mRouteId++;
        final int resultRouteId = mRouteId;
        ISearchRouteCallback onRouteSearchCallback = new ISearchRouteCallback() {
            @Override
            public void onSearchRouteStart() {

            }

            @Override
            public void onSearchRouteResult(ArrayList<NaviRoute> routeMap, String wayPoint) {
                // Only the first route of the result is drawn, and a null, empty or leading-null
                // list draws nothing.
                if (routeMap == null || routeMap.size()  == 0 || routeMap.get(0) == null) {
                    return;
                }
                List<LatLng> points = routeMap.get(0).getPathPoints();
                if (points == null) {
                    return;
                }
                // 30 pixels is the width used when there is no context; otherwise 10 dp is
                // converted to pixels.
                float strokeWidth = 30;
                if (mContext != null) {
                    strokeWidth = SystemUtil.dp2px(mContext, 10);
                }
                LatLng last = null;
                LineOptions lineOption = new LineOptions();
                int routeWitdth = routeSearchOptions.routeWidth;
                // A routeWidth of 0 means the default stroke computed above; any other value is
                // used as the width directly.
                if (0 == routeWitdth){
                    lineOption.width(strokeWidth);
                }else {
                    lineOption.width(routeWitdth);
                }
                for (int i = 0; i < points.size(); i++) {
                    LatLng point = points.get(i);
                    // Points that are null, or that have a latitude or longitude of exactly 0, are
                    // skipped. last is set only if the final element itself survives.
                    if (point != null && point.latitude != 0 && point.longitude != 0) {
                        if (i == points.size() - 1) {
                            last = point;
                        }
                        lineOption.add(point);
                    }
                }
                // The requested end point is appended when the path's final point differs from it.
                // If the final element was skipped, last stays null and nothing is appended.
                if (last != null && (last.latitude != routeSearchOptions.endLatLng.latitude || last.longitude != routeSearchOptions.endLatLng.longitude)) {
                    lineOption.add(routeSearchOptions.endLatLng);
                }
                // A line needs at least two points; for example, a path with one valid point and a
                // matching end is not drawn.
                if (lineOption.getPoints().size() < 2) {
                    return;
                }
                // With traffic on, the route's own colour segments are used when there are any.
                // With traffic off, line type 6 is used instead.
                if (routeSearchOptions.showTraffic) {
                    LineOptions.MultiColorLineInfo[] multiColorLineInfos = routeMap.get(0).getLineColors();
                    if (multiColorLineInfos != null && multiColorLineInfos.length > 0) {
                        lineOption.setMultiColorInfos(multiColorLineInfos);
                    }
                } else {
                    lineOption.lineType(6);
                }

                if (mMap != null) {
                    if (mLines == null) {
                        mLines = new SparseArray<>();
                    }
                    // A route removed before its result arrives is not drawn. Ids are never
                    // reused, so put does not replace an existing line.
                    if (mRemoveLineIds == null || !mRemoveLineIds.contains(resultRouteId)) {
                        mLines.put(resultRouteId, mMap.addLine(lineOption));
                    }
                }
            }
        };
        // Both settings stay changed on the wrapper after this call returns.
        setAutoChooseNaviRoute(false);
        setNavOverlayVisible(false);
        // The search result boolean is ignored, so the id is returned even if the request was not
        // sent.
        calculateRoute(routeSearchOptions, onRouteSearchCallback);
        return resultRouteId;
    }

    @Override
    public void removeRoute(int routeId) {
        // Created lazily because the route callback only reads the list when it is non-null.
        if (mRemoveLineIds == null) {
            mRemoveLineIds = new ArrayList<>();
        }
        // Recording the id stops a later result for this route's callback from drawing the line,
        // including when the line has not been drawn yet.
        if (routeId > 0 && routeId <= mRouteId) {
            mRemoveLineIds.add(routeId);
        }
        // Unknown ids and ids whose line has not been drawn yet return here.
        if (mMap == null || mLines == null || mLines.get(routeId) == null) {
            return;
        }
        // The line is removed from the map and then from the table; the id stays in
        // mRemoveLineIds, so a later result for it is still not drawn.
        Line l = mLines.get(routeId);
        mMap.removeElement(l);
        mLines.remove(routeId);
    }

    /**
     * Uses the wrapper's calculateRoute with its own listener. The stored start, destination and
     * plan listener are left alone. Both arguments must be non-null: the options are read right
     * away and the callback is used on each event.
     */
    @Override
    public boolean startExtraRouteSearch(DidiNavigation.ExtraRouteSearchOptions extraRouteSearchOptions,
                                         final ISearchRouteCallback onRouteSearchCallback) {
        if (manager == null) {
            return false;
        }
        return manager.calculateRoute(new NavigationWrapper.OnNavigationPlanListener() {
            @Override
            public void onPlanStart() {
                onRouteSearchCallback.onSearchRouteStart();
            }

            @Override
            public void onPlanResult(ArrayList<NavigationPlanDescriptor> planList,
                                     String id, String routeNo) {
                // Same conversion as calculateRoute's listener: a null list is reported as null,
                // and plans that cannot be converted are dropped.
                if (planList == null) {
                    onRouteSearchCallback.onSearchRouteResult(null, id);
                    return;
                }
                ArrayList<NaviRoute> result = new ArrayList<>();
                for (int i = 0; i < planList.size(); i++) {
                    NaviRoute route = DiDiAdapter.convertNaviRoute(planList.get(i));
                    if (route != null) {
                        result.add(route);
                    }
                }
                onRouteSearchCallback.onSearchRouteResult(result, id);
            }

            @Override
            public void onPlanFailure() {

            }
        }, Converter.toDidiLatLng(extraRouteSearchOptions.from), Converter.toDidiLatLng(extraRouteSearchOptions.to),
                extraRouteSearchOptions.angle, extraRouteSearchOptions.isAvoidHighway,
                extraRouteSearchOptions.isAvoidToll, extraRouteSearchOptions.shortestTimeOrShortestDistance,
                extraRouteSearchOptions.isMultiRoutes, Converter.toDidiLatLngList(extraRouteSearchOptions.passByPointList));
    }

    @Override
    public void showNaviOverlay(boolean isShow) {
        if (manager == null) {
            return;
        }
        // The show flag becomes the wrapper's follow mode.
        manager.setFollowMode(isShow);
    }

    @Override
    public void setDayNightModeChangeCallback(IDayNightModeChangeCallback callback) {

    }

    @Override
    public void setOverSpeedListener(final IOverSpeedListener listener) {
        // A null listener clears the engine's over-speed listener.
        if (listener == null) {
            manager.setOverSpeedListener(null);
        } else {
            manager.setOverSpeedListener(new OnNavigationOverSpeedListener() {
                @Override
                public void onOverSpeed(OnNavigationOverSpeedListener.NavigationOverSpeedInfo overSpeedInfo) {
                    // Null info is dropped. The distance is truncated by the int cast, so 149.7
                    // becomes 149.
                    if (overSpeedInfo == null) {
                        return;
                    }
                    OverSpeedInfo overSpeed = new OverSpeedInfo();
                    overSpeed.currentSpeed = overSpeedInfo.currentSpeed;
                    overSpeed.limitSpeed = overSpeedInfo.speedLimit;
                    overSpeed.overSpeedDistance = (int)overSpeedInfo.overSpeedDistance;
                    listener.onOverSpeed(overSpeed);
                }
            });
        }
    }

    @Override
    public void onLocationChanged(GpsLocation location, int gpsAccuracyStatus, String logInfo) {
        // The location is converted by DiDiAdapter and forwarded with the accuracy status and log
        // text unchanged.
        manager.onLocationUpdate(DiDiAdapter.convertGpsLocation(location), gpsAccuracyStatus, logInfo);
    }

    @Override
    public void setNaviRoute(NaviRoute naviRoute) {
        // Sets the converted route without starting navigation, unlike startNavi.
        manager.setRoute(DiDiAdapter.convertToNavigationPlan(naviRoute));
    }

    @Override
    public NaviRoute getCurrentRoute() {
        // The wrapper's current plan is converted back into a common route.
        return DiDiAdapter.convertNaviRoute(manager.getCurrentRoute());
    }

    @Override
    public void onStatusUpdate(String tag, int what, String msg) {
        // All three values pass straight to the wrapper.
        manager.onStatusUpdate(tag, what, msg);
    }

    @Override
    public void setNaviRouteType(int naviRouteType) {
        this.naviRouteType = naviRouteType;
    }

    @Override
    public void onDestroy() {
        // The shared flag is cleared before the wrapper is destroyed, so the next instance
        // reinstalls the data downloader even if other instances are still alive.
        mbInitedDownloader = false;
        manager.onDestroy();
    }

    @Override
    public void setNaviBarHighAndBom(int naviBarHigh, int bottomMargin) {
        // Bar height and bottom margin pass unchanged to the wrapper.
        manager.setNavigationBarHeight(naviBarHigh, bottomMargin);
    }

    @Override
    public long getNaviDestinationId() {
        // The destination id is the wrapper's route timestamp.
        return manager.getRouteTimestamp();
    }

    @Override
    public void setExtraStatisticalInfo(@Nullable StatisticalInfo statisticalInfo) {
        // A null argument is ignored. Fields are copied into the shared static object, so every
        // instance's next route request sees the new values.
        if (mStatisticalInfo != null && statisticalInfo != null) {
            mStatisticalInfo.mode = statisticalInfo.mode;
            mStatisticalInfo.endName = statisticalInfo.endName;
            mStatisticalInfo.startName = statisticalInfo.startName;
            mStatisticalInfo.routeId = statisticalInfo.routeId;
            mStatisticalInfo.orderId = statisticalInfo.orderId;
            mStatisticalInfo.driverId = statisticalInfo.driverId;
            mStatisticalInfo.sourceCode = statisticalInfo.sourceCode;
            // The start name is also published as the global driver ticket and the end name as the
            // log tag.
            NavigationGlobal.setDriverTicket(mStatisticalInfo.startName);
            NavigationGlobal.setLogTag(mStatisticalInfo.endName);
        }
    }

    @Override
    public void setNaviFixingProportion(float naviFixingProportionX, float naviFixingProportionY) {
        // The 3D and 2D fixing proportions go to separate wrapper setters; both pairs pass through
        // unchanged.
        manager.setNaviFixingProportion(naviFixingProportionX, naviFixingProportionY);
    }

    @Override
    public void setNaviFixingProportion2D(float naviFixingProportionX2D, float naviFixingProportionY2D) {
        manager.setNaviFixingProportion2D(naviFixingProportionX2D, naviFixingProportionY2D);
    }

    @Override
    public void setTtsListener(final ITtsListener ttsListener) {
        // A null listener clears the engine's TTS listener.
        if (ttsListener == null) {
            manager.setTtsListener(null);
        } else {
            manager.setTtsListener(new OnNavigationTtsListener() {
                @Override
                public void onTtsText(NavigationTtsTextInfo ttsInfo) {
                    // Null text info is dropped. Otherwise text, extra info and text type are
                    // copied, and the type is always 0.
                    if (ttsInfo == null) {
                        return;
                    }
                    TtsText ttsText = new TtsText();
                    ttsText.type = 0;
                    ttsText.extra = ttsInfo.extraInfo;
                    ttsText.text = ttsInfo.text;
                    ttsText.textType = ttsInfo.textType;
                    ttsListener.onTtsSpeak(ttsText);
                }

                @Override
                public void onTtsStop() {
                    // Stop events are forwarded with no conversion.
                    ttsListener.onTtsStop();
                }

                @Override
                public void speak(String s) {

                }
            });
        }
    }

    @Override
    public void setNavLogger(NavLogger navLogger) {
    }

    @Override
    public void setNaviType(NaviTypeEnum naviTypeEnum) {

    }
}
