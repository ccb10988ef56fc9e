/*
 * Adapts the INavigationDelegate contract to an INaviWrapper obtained from NavCreater, mostly by
 * forwarding calls and by wrapping callers' callbacks in the wrapper's listener interfaces,
 * converting models with Converter and DiDiAdapter. Route searches run through calculateRoute,
 * which sets start and end points, installs a plan listener and then refreshes or requests a route
 * according to the search type. addRoute builds on calculateRoute to draw the first result as a
 * Line on the bound Map, keyed by an id that removeRoute can later suppress or remove. Route
 * request parameters come from a downloader that each instance creates but only one registers,
 * guarded by a static flag. That downloader reads a static StatisticalInfo filled by
 * setExtraStatisticalInfo and startExtraRouteSearch, so statistics set through any instance shape
 * later requests from all of them.
 */
package com.didi.common.navigation.adapter.didiadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Keep;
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
import com.didi.common.navigation.data.SameRouteProxy;
import com.didi.common.navigation.data.StatisticalInfo;
import com.didi.common.navigation.data.TtsText;
import com.didi.common.navigation.internal.navi.INavigationDelegate;
import com.didi.map.common.TrafficEventManager;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.StreetViewOfDest;
import com.didi.map.outer.map.MapView;
import com.didi.navi.core.model.NavArrivedEventBackInfo;
import com.didi.navi.core.model.NavHighwayFacility;
import com.didi.navi.core.model.NavLostVoicesInfo;
import com.didi.navi.core.model.NavSpeedInfo;
import com.didi.navi.core.model.ParallelRoadInfo;
import com.didi.navi.outer.NavCreater;
import com.didi.navi.outer.json.DriverRouteParamReq;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.DynamicRouteListener;
import com.didi.navi.outer.navigation.INaviWrapper;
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
import com.didi.navi.outer.navigation.OnNavigationTtsListener;
import com.didi.navi.outer.navigation.OnTrafficForPushListener;
import com.didi.navi.outer.navigation.SearchRouteResultWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public operation acts on the single wrapper held in manager. The instance fields below only
 * track lines drawn by addRoute and the day and night callback, while two static fields are shared
 * by every instance in the process.
 */
@Keep
public class DiDiNavigationNewApi extends INavigationDelegate {

    /**
     * Created on the first setInnerRouteDownloader call and kept for the life of the instance. It
     * is handed to manager.setDataDownloader only when the static flag allows it, and
     * startExtraRouteSearch passes it to startNavigation whether or not it was registered.
     */
    private OnNavigationDataDownloaderJson innerRouteDownloader;
    /**
     * Assigned once in a constructor and never replaced. Some methods check it for null and then
     * do nothing, while others, such as setNaviCallback, stopNavi and the option setters,
     * dereference it directly and throw NullPointerException if it is null.
     */
    private INaviWrapper manager;
    /**
     * Static, so every instance shares it. Once any instance has registered its downloader, later
     * instances skip registration. This lasts until onDestroy resets the flag or a constructor
     * sees manager.getDataDownloader() return null.
     */
    private static boolean mbInitedDownloader = false;
    /**
     * Application context, used only by addRoute to convert the 10 dp default line width to
     * pixels. It stays null when the one-argument constructor receives a null context.
     */
    private Context mContext;
    /**
     * Set only by the two-argument constructor. When it is null, addRoute still runs the route
     * search, but its result callback draws nothing and records no Line.
     */
    private Map mMap;
    /**
     * Last id handed out by addRoute. It is pre-incremented, so ids start at 1 and grow by one per
     * call: three calls return 1, 2 and 3. removeRoute treats ids from 1 up to this value as
     * valid.
     */
    private int mRouteId;
    /**
     * Maps a route id to its drawn Line and is created when the first line is drawn. Entries are
     * added in addRoute's result callback and removed by removeRoute.
     */
    private SparseArray<Line> mLines;
    /**
     * Ids passed to removeRoute, checked before a line is drawn. It is never cleared, and removing
     * the same id twice stores it twice.
     */
    private ArrayList<Integer> mRemoveLineIds;
    private Line curLine;
    /**
     * Read at event time inside the navigation listener's onNightModeChanged, so it may be set
     * before or after setNaviCallback. onDestroy sets it back to null.
     */
    private IDayNightModeChangeCallback changeCallback;


    /**
     * Static, so every instance shares it. The downloader's buildRouteParam reads it at the moment
     * a request is built, so values written through any instance affect the next request from all
     * of them.
     */
    private static StatisticalInfo mStatisticalInfo = new StatisticalInfo();

    /**
     * Binds no map view and leaves mMap null, so addRoute through this instance never draws lines.
     * If context is null, mContext stays null and addRoute falls back to a 30 px line width.
     */
    @Keep
    public DiDiNavigationNewApi(Context context) {
        manager = NavCreater.createNaviWrapper(context);
        // If the new wrapper has no downloader yet, the static flag is cleared, so
        // setInnerRouteDownloader below registers this instance's downloader even when an earlier
        // instance had set the flag.
        if (manager.getDataDownloader() == null) {
            mbInitedDownloader = false;
        }
        if (context != null){
            mContext = context.getApplicationContext();
        }
        // This call must follow the manager assignment, because setInnerRouteDownloader returns
        // without doing anything while manager is null.
        setInnerRouteDownloader();
    }

    @Keep
    public DiDiNavigationNewApi(Context context, Map map){
        // context and map must be non-null. map.getView() must return a MapView or the cast throws
        // ClassCastException.
        manager = NavCreater.createNaviWrapper(context.getApplicationContext());
        if (manager.getDataDownloader() == null) {
            mbInitedDownloader = false;
        }
        // The wrapper is bound to the map's view before the downloader is registered. mMap is
        // stored so that addRoute can draw its lines on this map.
        manager.bindMapView((MapView) map.getView());
        mContext = context.getApplicationContext();
        mMap = map;
        setInnerRouteDownloader();
    }

    @Override
    public void setSearchOffRouteCallback(final ISearchOffRouteCallback callback) {
        // A null callback is passed on as null to setLostListener.
        if (callback == null) {
            manager.setLostListener(null);
        } else {
            // These lost events are forwarded: onLostPlans goes to onSearchOffRouteSuccess,
            // onLostTimeout to onSearchOffRouteTimeout, onLostRecovered to onSearchOffRouteCancel
            // and onLostCancel to onSearchOffRouteEnd. onLostStart and onLostStage have empty
            // bodies, so those events are dropped.
            manager.setLostListener(new INaviWrapper.OnNavigationLostListener() {
                @Override
                public void onLostStart() {

                }

                @Override
                public void onLostStage(int i) {

                }

                @Override
                public void onLostPlans(ArrayList<NavigationPlanDescriptor> navigationPlans, String s) {
                    // Null plans are forwarded as null, not as an empty list. Entries for which
                    // DiDiAdapter.convertNaviRoute returns null are dropped, so routes can be shorter than
                    // navigationPlans.
                    if (navigationPlans == null){
                        callback.onSearchOffRouteSuccess(null, s);
                        return;
                    }
                    ArrayList<NaviRoute> routes = new ArrayList<>();
                    for (int i = 0 ; i < navigationPlans.size(); i++){
                        NaviRoute route = DiDiAdapter.convertNaviRoute(navigationPlans.get(i));
                        if (route != null){
                            routes.add(route);
                        }
                    }
                    callback.onSearchOffRouteSuccess(routes, s);
                }

                @Override
                public void onLostTimeout() {
                    callback.onSearchOffRouteTimeout();
                }

                @Override
                public void onLostRecovered() {
                    callback.onSearchOffRouteCancel();
                }

                @Override
                public void onLostUpdate(ArrayList<NavigationPlanDescriptor> navigationPlans, String s) {
                    if (navigationPlans == null){
                        return;
                    }
                    ArrayList<NaviRoute> routes = new ArrayList<>();
                    for (int i = 0 ; i < navigationPlans.size(); i++){
                        NaviRoute route = DiDiAdapter.convertNaviRoute(navigationPlans.get(i));
                        if (route != null){
                            routes.add(route);
                        }
                    }
                }

                @Override
                public void onLostWithFlag(ArrayList<NavigationPlanDescriptor> navigationPlans, String s, boolean b) {
                    if (navigationPlans == null){
                        return;
                    }
                    ArrayList<NaviRoute> routes = new ArrayList<>();
                    for (int i = 0 ; i < navigationPlans.size(); i++){
                        NaviRoute route = DiDiAdapter.convertNaviRoute(navigationPlans.get(i));
                        if (route != null){
                            routes.add(route);
                        }
                    }
                }

                @Override
                public void onLostCancel() {
                    callback.onSearchOffRouteEnd();
                }

            });
        }
    }

    @Override
    public void switchToRoadType(boolean isMainRoad) {
        // true passes 3 and false passes 4 to setRouteStyle. With no manager the call does
        // nothing.
        if (manager != null)manager.setRouteStyle(isMainRoad?3:4);
    }

    @Override
    public void setIsShowCamera(boolean isCamera) {
        // Writes a static configuration field, so the setting applies to everything that reads
        // NavigationConfiguration, not just to this instance's manager.
        NavigationConfiguration.isShowCamera = isCamera;
    }

    @Override
    public void setIsPassNavi(boolean pass) {

    }

    @Override
    public void setTrafficForPushListener(final ITrafficForPushListener callback) {
        // If callback or manager is null, nothing is registered and manager keeps whatever
        // listener it already had.
        if (callback != null && manager != null) {
            manager.setOnTrafficForPushListener(new OnTrafficForPushListener() {
                @Override
                public boolean onTrafficData(long routeID, byte[] data) {
                    // The callback's boolean result is returned to the wrapper unchanged.
                    return callback.onTrafficForPush(routeID, data);
                }
            });
        }

    }

    @Override
    public LatLng getReportCarPosition() {
        // Reads the position from the static NavigationGlobal instead of from manager, unlike
        // getCarPosition, and converts it to the common LatLng type.
        return Converter.toCommonLatLng(NavigationGlobal.getCarPosition());
    }

    @Override
    public void animateToCarPosition() {

    }

    @Override
    public int getRemainDistance(int routeId) {
        // getRemainTraffic is called twice, once for the null test and once for the value. 0 is
        // returned when manager or the traffic result is null.
        return manager!=null&&manager.getRemainTraffic(routeId)!=null?manager.getRemainTraffic(routeId).remainDistance:0;
    }

    @Override
    public int getRemainTime(int routeId) {
        // Uses the same double lookup as getRemainDistance. remainTime is narrowed with an int
        // cast, and 0 comes back when there is no manager or no traffic result.
        return manager!=null&&manager.getRemainTraffic(routeId)!=null?(int)manager.getRemainTraffic(routeId).remainTime:0;
    }

    @Override
    public void setNaviMapType(NaviMapTypeEnum naviMapType) {
        // A null naviMapType throws NullPointerException at the switch. An unmatched value leaves
        // NavigationConfiguration.sMapMode unchanged, and that previous value is still passed to
        // setViewMode below.
        switch (naviMapType){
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
            default:
                break;
        }
        if (manager != null) manager.setViewMode(NavigationConfiguration.sMapMode);
    }

    /**
     * Used by calculateRoute. Overload resolution picks this private version for a GpsLocation
     * argument and the public one for a LatLng. A null location is ignored.
     */
    private void setStartPosition(GpsLocation gpsLocation) {
        if (gpsLocation == null) {
            return;
        }
        NavigationGpsDescriptor descriptor = new NavigationGpsDescriptor();
        descriptor.latitude = gpsLocation.latitude;
        descriptor.longitude = gpsLocation.longitude;
        // latitude and longitude are filled as calculateRoute fills them. The provider is not
        // copied.
        descriptor.bearing = gpsLocation.bearing;
        descriptor.accuracy = gpsLocation.accuracy;
        descriptor.altitude = gpsLocation.altitude;
        descriptor.timeMillis = gpsLocation.timeMillis;
        manager.setGpsData(descriptor);
    }

    /**
     * Only latitude and longitude are set, so every other descriptor field keeps the value a new
     * NavigationGpsDescriptor holds. A null start sends nothing to manager.
     */
    @Override
    public void setStartPosition(LatLng startPosition) {
        if (startPosition == null) {
            return;
        }

        NavigationGpsDescriptor des = new NavigationGpsDescriptor();
        des.latitude = startPosition.latitude;
        des.longitude = startPosition.longitude;
        manager.setGpsData(des);
    }

    /**
     * The common LatLng is copied field by field into the map layer's LatLng. A null destination
     * sends nothing, so the end point set earlier stays in place.
     */
    @Override
    public void setDestinationPosition(LatLng destination) {
        if (destination == null) {
            return;
        }

        com.didi.map.outer.model.LatLng end = new com.didi.map.outer.model.LatLng(destination.latitude,
                destination.longitude);
        manager.setEndPoint(end);
    }

    @Override
    public void setCurrentPasspointIndex(int index) {

    }

    @Override
    public com.didi.common.map.model.LatLng getCarPosition() {
        // Unlike getReportCarPosition, this asks manager directly and does not check it for null.
        return Converter.toCommonLatLng(manager.getCarLocation());
    }

    @Override
    public void setTraverId(boolean isShowTrafficLightScore, DriverProperty driverProperty, SameRouteProxy sameRouteProxy) {

    }

    @Override
    public void setWayPoints(List<LatLng> wayPoints) {
        // null clears the way points. Otherwise points for which Converter.toDidiLatLng returns null are
        // dropped, and an empty list is passed on as empty.
        if (wayPoints == null){
            manager.setViaPoints(null);
            return;
        }

        List<com.didi.map.outer.model.LatLng> pointList = new ArrayList<>();
        for (int i = 0 ; i < wayPoints.size(); i++){
            com.didi.map.outer.model.LatLng point = Converter.toDidiLatLng(wayPoints.get(i));
            if (point != null){
                pointList.add(point);
            }
        }
        manager.setViaPoints(pointList);
    }


    @Override
    public int getRemainTime() {
        // Passes -1 as the route id to getRemainTime(int), so the result is 0 when manager or its
        // traffic result for -1 is null.
        return getRemainTime(-1);
    }

    @Override
    public void setDynamicRouteListener(final IDynamicRouteListener routeListener) {
        // Without a manager, nothing is registered.
        if (manager == null) {
            return;
        }

        // A null routeListener still registers a listener on manager, and its events are then
        // dropped. Only onStatusChanged, onTextParamUpdate and onEventTipChanged forward anything.
        manager.setDynamicRouteListener(new DynamicRouteListener() {
            @Override
            public void onEventUpdate(long routeId, String routeName, String planAlias, int state, int type) {

            }

            @Override
            public void onRoutesUpdated(long routeId, List<NavigationPlanDescriptor> plans) {

            }

            @Override
            public void onRouteStateUpdate(long routeId, int state) {

            }

            @Override
            public void onRouteHintUpdate(long routeId, String planAlias, int type) {

            }

            @Override
            public void onStatusChanged(int state, int type) {
                if (routeListener != null) {
                    // state and type are forwarded unchanged.
                    routeListener.onDynamicRouteResult(state, type);
                }
            }

            @Override
            public void onTextParamUpdate(TextParam param, int state, int type) {
                if (routeListener != null) {
                    // Only param.eta is passed on, to routeListener.onDynamicRouteEta.
                    routeListener.onDynamicRouteEta(param.eta, state, type);
                }
            }

            @Override
            public void onEventTipChanged(int state) {
                if (routeListener != null) {
                    routeListener.onDynamicRouteStateChanged(state);
                }
            }
        });
    }

    @Override
    public long getNaviDestinationId() {
        // Returns the wrapper's current route id with no null check on manager. chooseOldRoute
        // passes this same id to selectRouteById.
        return manager.getCurrentRouteId();
    }

    @Override
    public void setNaviCallback(final INavigationCallback navigationCallback) {

        // A null callback reaches the wrapper as setNavigationListener(null).
        if (navigationCallback == null) {
            manager.setNavigationListener(null);
        } else {
            // Each wrapper event is mapped to a navigationCallback method, often under a different
            // name, and events with empty bodies are dropped. onNightModeChanged alone goes to
            // changeCallback. isReady and onLaneCount are the two methods that return values to
            // the wrapper.
            manager.setNavigationListener(new INaviWrapper.OnNavigationListener() {
                @Override
                public void onSelectedIndexChanged(int i) {
                    navigationCallback.onPassPointReached(i);
                }

                @Override
                public void onPlanCountdown() {
                    navigationCallback.onLocationTimeout();
                }

                @Override
                public void onAlertToggled(boolean b) {
                    navigationCallback.onOverlayVisibleChanged(b);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onEnterBackground() {

                }

                @Override
                public void onRerouteEnd() {
                    navigationCallback.onRerouteDone();
                }

                @Override
                public void onPlanDescriptorUpdate(NavigationPlanDescriptor navigationPlanDescriptor) {

                }

                // Both onRerouteEnd() and onRouteChanged() reach navigationCallback.onRerouteDone().
                @Override
                public void onRouteChanged() {
                    navigationCallback.onRerouteDone();
                }

                @Override
                public void onStart() {
                    navigationCallback.onNaviStarted();
                }

                @Override
                public void onStop() {
                    navigationCallback.onNaviEnded();
                }

                @Override
                public void onPause() {
                    navigationCallback.onNaviPaused();
                }

                @Override
                public void onResume() {
                    navigationCallback.onNavigationResumed();
                }

                @Override
                public void onClickBlockBubble(ClickBlockBubbleParam param) {

                }

                @Override
                public void onTrafficIconTap(MapTrafficIcon mapTrafficIcon) {

                }

                @Override
                public void onHint(String s) {
                    navigationCallback.onRouteNameChanged(s);
                }

                @Override
                public void onArrivalStateChanged(boolean b) {
                    navigationCallback.onCarMarkerStateChanged(b);
                }

                @Override
                public void onTrafficResult(NavigationTrafficResult navigationTrafficResult) {
                    navigationCallback.onTrafficUpdated(Converter.convertTrafficResult(navigationTrafficResult));
                }

                @Override
                public void onSubtitle(String s) {
                    navigationCallback.onMessageShown(s);
                }

                @Override
                public void onAutoZoomChanged(boolean b) {
                    navigationCallback.onMapStateChanged(b);
                }

                @Override
                public void onError(int i) {
                    navigationCallback.onStatusCodeChanged(i);
                }

                @Override
                public void onProgressUpdate(int i, double v, float v1) {
                    // The double v is cast to int, which truncates toward zero: 15.8 becomes 15
                    // and -2.5 becomes -2. i and v1 pass unchanged.
                    navigationCallback.onZoomChanged(i, (int) v, v1);
                }

                @Override
                public void onStreetViewOfDest(StreetViewOfDest streetViewOfDest) {

                }

                @Override
                public void onBroadcastText(boolean b) {
                    navigationCallback.onBrowseModeChanged(b);
                }

                @Override
                public boolean isReady() {
                    // The wrapper's isReady query is answered by
                    // navigationCallback.isVoiceEnabled().
                    return navigationCallback.isVoiceEnabled();
                }

                @Override
                public void onBroadcastNotice(final String words) {
                    // A plain spoken string carries no extra info, so extra is null and type is 0.
                    TtsText ttsText = new TtsText();
                    ttsText.extra = null;
                    ttsText.type = 0;
                    ttsText.text = words;
                    navigationCallback.onTtsPlay(ttsText);
                }

                @Override
                public void onMapModeChanged(boolean b) {
                    navigationCallback.onLocationStateChanged(b);
                }

                @Override
                public void onSpeedInfo(NavSpeedInfo info) {
                    if (info != null){
                        // Null speed info is dropped instead of being converted.
                        navigationCallback.onSpeedInfoUpdated(Converter.convertSpeedInfo(info));
                    }
                }

                @Override
                public void onRecenterToggled(boolean speech) {
                    navigationCallback.onFollowModeChanged(speech);
                }

                @Override
                public void onTrafficSegments(int distance) {
                    navigationCallback.onRemainDistanceChanged(distance);
                }

                @Override
                public void onNightModeChanged(boolean isNightMode) {
                    // This event goes to changeCallback, not to navigationCallback, and is dropped
                    // while changeCallback is null.
                    if (changeCallback != null){
                        changeCallback.onDayNightModeChanged(isNightMode);
                    }
                }

                @Override
                public void onExitBackground() {

                }

                @Override
                public void onTitleUpdate(int i) {
                    navigationCallback.onRouteTypeChanged(i);
                }

                @Override
                public void onServiceUpdate(NavigationServiceDescriptor serviceDes) {
                }

                @Override
                public void onIndexPairUpdate(int i, int i1) {

                }

                @Override
                public void onTrafficIconsShowDefault(List<MapTrafficIcon> list) {

                }

                @Override
                public void onBannerNotice(List<MapTrafficIcon> list) {

                }

                @Override
                public void onWarningText(String s) {
                    navigationCallback.onTipShown(s);
                }

                @Override
                public void onSafetyInfo(String s, String s1) {

                }

                @Override
                public void onNoticeText(String name) {
                    navigationCallback.onRoadNameChanged(name);
                }

                @Override
                public void onLostVoice(NavLostVoicesInfo navLostVoicesInfo) {

                }

                @Override
                public void onImageShow(String s, Drawable drawable) {
                    navigationCallback.onIconUpdated(s,drawable);
                }

                @Override
                public void onStatusText(int i, String s) {
                    navigationCallback.onErrorOccurred(i, s);
                }

                @Override
                public void onEventClear() {

                }

                @Override
                public void onPointsUpdateLegacy(ArrayList<Integer> arrayList, ArrayList<com.didi.map.outer.model.LatLng> arrayList1) {

                }

                @Override
                public void onNavigationReset() {

                }

                @Override
                public void onParallelRoadUpdate(ParallelRoadInfo info) {
                    if (info == null){
                        return;
                    }
                    // Types 1 and 2 go to onTrafficStateChanged with true and false. Types 3 and 4
                    // go to onDynamicRouteChanged with true and false plus the confidence. Any other
                    // type is dropped.
                    switch (info.getRoadType()){
                        case 1:
                            navigationCallback.onTrafficStateChanged(info.isShow(),true);
                            break;
                        case 2:
                            navigationCallback.onTrafficStateChanged(info.isShow(),false);
                            break;
                        case 3:
                            navigationCallback.onDynamicRouteChanged(info.isShow(),true, info.getConfidence());
                            break;
                        case 4:
                            navigationCallback.onDynamicRouteChanged(info.isShow(),false,info.getConfidence());
                            break;
                    }
                }

                @Override
                public int onLaneCount() {
                    // Always returns 0 to the wrapper.
                    return 0;
                }

                @Override
                public void onPanelReady() {

                }

                @Override
                public void onRouteCleared() {

                }

                @Override
                public void onHighwayFacilities(ArrayList<NavHighwayFacility> list) {

                }

                @Override
                public void onParallelRoad(ParallelRoadInfo parallelRoadInfo) {

                }

                @Override
                public void onIconUpdate(@Nullable String s, @Nullable Drawable drawable) {

                }

                @Override
                public void onHighwayFacilitiesUpdate(ArrayList<NavHighwayFacility> list) {

                }

                @Override
                public void onLocationUpdate(com.didi.map.outer.model.LatLng navPoint) {

                }

                @Override
                public void onIndexUpdate(int distAlongRoute, int routeLength, long routeID) {
                    // The three progress values pass through unchanged.
                    navigationCallback.onRouteProgressUpdated(distAlongRoute, routeLength, routeID);
                }

                @Override
                public void onArrivedEvent(NavArrivedEventBackInfo info) {
                    // Arrival info is converted with Converter.convertArrivedEventInfo.
                    // onArrivedWithInfo below uses the same converter and also passes its string
                    // along.
                    navigationCallback.onArrivedDestination(Converter.convertArrivedEventInfo(info));
                }

                @Override
                public void onArrivedWithInfo(String s, NavArrivedEventBackInfo info) {
                    navigationCallback.onArrivedWithRoute(s, Converter.convertArrivedEventInfo(info));
                }

                @Override
                public void onCameraUpdate(String s, ArrayList<NavigationCameraDescriptor> arrayList) {

                }

                @Override
                public void onCamerasUpdate(ArrayList<NavigationCameraDescriptor> arrayList) {

                }

                @Override
                public void onBannerShow(String s, Drawable drawable, int i) {
                    navigationCallback.onTrafficIconShown(s,drawable,i);
                }

                @Override
                public void onRouteReset() {

                }

                @Override
                public void onTrafficIconUpdateDefault(MapTrafficIcon mapTrafficIcon, boolean b) {

                }

                @Override
                public void onStateHold() {

                }

                @Override
                public void onBannerText(String s) {
                    navigationCallback.onVehicleChanged(s);
                }

                @Override
                public void onFollowModeChanged(int i) {

                }

                @Override
                public void onFinish() {
                    navigationCallback.onNaviFinished();
                }

                @Override
                public void onRouteIndexChanged(int i) {

                }

                @Override
                public void onTimeText(long routeId, String planAlias) {

                }

                @Override
                public void onTrafficStatusUpdate(String planAlias, List<com.didi.map.outer.model.LatLng> points) {
                    // points must be non-null, or points.size() throws NullPointerException. Each
                    // point is converted one for one, so order and count are kept.
                    List<LatLng> newPoints = new ArrayList<>(points.size());
                    for (com.didi.map.outer.model.LatLng point : points){
                        newPoints.add(Converter.toCommonLatLng(point));
                    }
                    navigationCallback.onRouteShapeUpdated(planAlias, newPoints);
                }

                // Codes 90 and 92 are rewritten to 65 and 66, both in i and in ints[0], and other
                // values pass as they are. ints is changed in place, so the wrapper's array also
                // holds the new value. Example: i = 92 with ints {90, 92} reaches the callback as
                // 66 and {65, 92}, because only element 0 is checked.
                @Override
                public void onCountUpdate(int i, long[] ints) {
                    if (i == 90){
                        i = 65;
                    } else if (i == 92){
                        i = 66;
                    }

                    if (ints != null && ints.length > 0){
                        if (ints[0] == 90){
                            ints[0] = 65;
                        } else if (ints[0] == 92){
                            ints[0] = 66;
                        }
                    }
                    navigationCallback.onRouteSegmentsUpdated(i, ints);
                }

                @Override
                public void onIdListUpdate(long routeID, int type, int state) {

                }

                @Override
                public void onLaneUpdateWithTitle(String s, NavigationLaneDescriptor navigationLaneDescriptor) {
                    navigationCallback.onLaneInfoUpdated(s, DiDiAdapter.convertLaneInfo(navigationLaneDescriptor));
                }

                @Override
                public void onSoundToggled(boolean b) {
                    navigationCallback.onVoiceBroadcastChanged(b);
                }

                @Override
                public void onArrived() {
                    navigationCallback.onArrivalHintShown();
                }

                @Override
                public void onVoiceStateChanged(boolean b) {
                    navigationCallback.onSpeechStateChanged(b);
                }

                @Override
                public void onVoiceToggled(boolean isNavi) {
                    navigationCallback.onOverSpeedStateChanged(isNavi);
                }

                @Override
                public void onRerouteStart() {
                    navigationCallback.onRouteRecalculating();
                }

                @Override
                public void onRouteIdsUpdate(List<Long> routeIds) {
                    navigationCallback.onRouteIdsUpdated(routeIds);
                }

                @Override
                public void onDataReady() {
                    navigationCallback.onRouteDataReady();
                }

                @Override
                public void onSwitchRoute() {
                    navigationCallback.onReroute();
                }

                @Override
                public void onPageShow() {
                    navigationCallback.onTipViewShown();
                }

                @Override
                public void onAttachEvent(String s, NavigationAttachResult navigationAttachResult, NavigationEventDescriptor navigationEventDescriptor) {

                }

                @Override
                public void onPageHide() {
                    navigationCallback.onTipViewHidden();
                }

                @Override
                public void onMapReady() {
                    navigationCallback.onGpsLost();
                }

                @Override
                public void onVdrCleared() {

                }

                @Override
                public void onLaneShowDefault(int i, NavigationLaneDescriptor navigationLaneDescriptor) {

                }

                @Override
                public void onRouteRefreshTitle(String title) {

                }

            });
        }

    }


    @Override
    public void onLocationChanged(GpsLocation currentPoint, int gpsLocationType, String wholeCityName) {

    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * Clearing the static flag lets the next constructed instance register its own downloader.
     * changeCallback is dropped so night mode events stop reaching it, and manager must be
     * non-null. mLines, mRemoveLineIds and the static mStatisticalInfo are left as they are.
     */
    @Override
    public void onDestroy() {
        mbInitedDownloader = false;
        changeCallback = null;
        manager.onDestroy();
    }

    @Override
    public void setNavLogger(NavLogger navLogger) {

    }

    @Override
    public void setGetLatestLocationListener(ILocationChangedListener iLocationChangedListener) {

    }

    /**
     * 设置起点，终点，计算路径
     */
    @Override
    public boolean calculateRoute(DidiNavigation.RouteSearchOptions options, final ISearchRouteCallback callback) {

        // options.startLatLng must be non-null. If options.endLatLng is null, setDestinationPosition returns early
        // and the previously set destination stays in effect.
        GpsLocation location = new GpsLocation();
        // Only latitude and longitude are copied into location, so the bearing, accuracy, altitude
        // and time that the private setStartPosition sends are whatever a new GpsLocation holds.
        location.latitude = options.startLatLng.latitude;
        location.longitude = options.startLatLng.longitude;
        LatLng endPoint = options.endLatLng;

        setStartPosition(location);
        setDestinationPosition(endPoint);

        // A null callback clears the plan listener. Otherwise a new listener is installed on every
        // call, and addRoute relies on this path to receive its own callback.
        if (callback == null) {
            manager.setPlanListener(null);
        } else {
            manager.setPlanListener(new INaviWrapper.OnNavigationPlanListener() {
                @Override
                public void onPlanStart() {
                    callback.onSearchRouteStart();
                }

                @Override
                public void onPlanResult(SearchRouteResultWrapper result) {
                    // A null result gives null plans and an empty error text, so the callback
                    // receives onSearchRouteResult(null, "").
                    ArrayList<NavigationPlanDescriptor> plans = null;
                    String errorText = "";
                    if (result != null) {
                        plans = result.getRoutes();
                        errorText = result.getErrMessage();
                    }

                    if (plans == null) {
                        callback.onSearchRouteResult(null, errorText);
                        return;
                    }

                    // Entries for which DiDiAdapter.convertNaviRoute returns null are skipped, so the list can be
                    // shorter than plans, or empty.
                    ArrayList<NaviRoute> routes = new ArrayList<>();
                    for (int i = 0; i < plans.size(); i++) {
                        NaviRoute route = DiDiAdapter.convertNaviRoute(plans.get(i));
                        if (route != null) {
                            routes.add(route);
                        }
                    }

                    callback.onSearchRouteResult(routes, errorText);
                }

                // onPlanEnd has an empty body, so no end event reaches callback.
                @Override
                public void onPlanEnd() {

                }
            });
        }

        boolean result = false;
        // 0 and 1 go to manager.refreshRoute with that value, and 2 goes to manager.requestRoute.
        // Any other value is treated as 0.
        switch (options.searchType) {
            case 0:
                manager.refreshRoute(0, null);
                // For search types 0 and 1, and for the default, the returned value is
                // manager.isRouteReady() read right after refreshRoute. It is not anything
                // reported to the plan listener.
                result = manager.isRouteReady();
                break;
            case 1:
                manager.refreshRoute(1, null);
                result = manager.isRouteReady();
                break;
            case 2:
                // Type 2 builds a passenger route request from options through
                // DiDiAdapter.buildPassengerRouteReq and returns what requestRoute returns.
                result =  manager.requestRoute(DiDiAdapter.buildPassengerRouteReq(options));
                break;
            default:
                manager.refreshRoute(0, null);
                result = manager.isRouteReady();
                break;
        }

        return result;
    }

    @Override
    public void stopCalcuteRouteTask() {

    }

    @Override
    public boolean isNowNightMode() {
        // True only when the wrapper's mode equals NavigationWrapper.DAY_NIGHT_NIGHT, and false
        // when there is no manager.
        return manager!=null?manager.getDayNightMode() == NavigationWrapper.DAY_NIGHT_NIGHT:false;
    }

    @Override
    public void setDayNightMode(NaviDayNightTypeEnum dayNightType) {
        if (manager == null){
            return;
        }
        // A null dayNightType throws NullPointerException at the switch. Only NAV_NIGHT_MODE
        // passes true, while day, auto and any other value pass false.
        switch (dayNightType){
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
    public void set3D(boolean is3D) {
        // The current tilt from manager.getTilt() is passed back, so only the 3D flag changes.
        // There is no null check on manager.
        manager.setCameraTilt(is3D, manager.getTilt());
    }

    @Override
    public void chooseOldRoute() {
        if (manager!=null) manager.selectRouteById(manager.getCurrentRouteId());
    }

    @Override
    public void chooseNewRoute() {
        // Makes the same refreshRoute(0, null) call that calculateRoute makes for search type 0,
        // but sets no start or end point and no plan listener.
        if (manager!=null) manager.refreshRoute(0, null);
    }

    @Override
    public void choseDaynamicRoute() {

    }

    @Override
    public boolean setPassPointNavMode(int passPointNavMode) {
        // Only asks whether the wrapper supports the mode and sets nothing. false comes back when
        // there is no manager.
        return manager!=null?manager.isRouteTypeSupported(passPointNavMode):false;
    }

    @Override
    public int getNaviBarHight() {
        // Returns a fixed -1, whatever the wrapper's state.
        return -1;
    }

    @Override
    public void forcePassNext() {
        // Calls finishNavigation on the wrapper, and does nothing without a manager.
        if (manager!=null) manager.finishNavigation();
    }

    @Override
    public void setNavOverlayVisible(boolean visible) {

    }

    @Override
    public boolean startNavi(NaviRoute naviRoute) {
        // naviRoute is converted with DiDiAdapter.convertToNavigationPlan and installed as the
        // plan descriptor. getCurrentRoute reads the descriptor back through
        // DiDiAdapter.convertNaviRoute.
        manager.setPlanDescriptor(DiDiAdapter.convertToNavigationPlan(naviRoute));
        // Passes 1, the value setNaviMapType uses for NAVIGATION_3D, without updating
        // NavigationConfiguration.sMapMode. manager must be non-null, and the result is always true.
        manager.setViewMode(1);
        return true;
    }

    @Override
    public int getNaviTime() {
        return getRemainTime(-1);
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor dayBitmap) {

    }

    /**
     * This overload is not an override, and the one-argument override has an empty body. Both
     * bitmaps are converted and set in one setMarkerIcons call, and nothing happens without a
     * manager.
     */
    public void setCarMarkerBitmap(BitmapDescriptor dayBitmap, BitmapDescriptor nightBitmap) {
        if (manager != null) {
            manager.setMarkerIcons(Converter.toDidiBitmapDescriptor(dayBitmap), Converter.toDidiBitmapDescriptor(nightBitmap));
        }
    }

    @Override
    public void showCarMarkerInfoWindow(Map.MultiPositionInfoWindowAdapter adapter) {

    }

    @Override
    public void hideCarMarkerInfoWindow() {

    }

    @Override
    public void setGuidelineDest(LatLng mMapBoundsOffsetBottomLeft) {
        if (manager != null){
            // Uses the same setEndPoint call as setDestinationPosition, with the point converted
            // by Converter.toDidiLatLng and no null check on the argument.
            manager.setEndPoint(Converter.toDidiLatLng(mMapBoundsOffsetBottomLeft));
        }
    }

    @Override
    public void setDidiOrder(Order order) {

    }

    @Override
    public void setDidiDriverPhoneNumber(String phonenum) {

    }

    @Override
    public void setMarkerOvelayVisible(boolean visible) {

    }

    @Override
    public void removeNavigationOverlay() {
        if (manager == null){
            return;
        }

        // Clears the wrapper's routes only, and mLines is not changed.
        manager.clearRoutes();
    }

    @Override
    public boolean playMannalVoice() {
        // Returns manager.isNavigating() and plays nothing itself. false comes back without a
        // manager.
        return manager!=null?manager.isNavigating():false;
    }

    @Override
    public void setIsShowNaviLane(boolean isShowNaviLane) {
        // Static configuration field, shared in the same way as isShowCamera.
        NavigationConfiguration.isShowNaviLane = isShowNaviLane;
    }

    @Override
    public void setExtraStatisticalInfo(@Nullable StatisticalInfo statisticalInfo) {
        // A null argument is ignored and the previous values are kept. Every field except
        // extraInfo is copied, so extraInfo keeps the value set by startExtraRouteSearch.
        if (mStatisticalInfo != null && statisticalInfo != null) {
            mStatisticalInfo.mode = statisticalInfo.mode;
            mStatisticalInfo.endName = statisticalInfo.endName;
            mStatisticalInfo.startName = statisticalInfo.startName;
            mStatisticalInfo.routeId = statisticalInfo.routeId;
            mStatisticalInfo.orderId = statisticalInfo.orderId;
            mStatisticalInfo.driverId = statisticalInfo.driverId;
            mStatisticalInfo.sourceCode = statisticalInfo.sourceCode;
            mStatisticalInfo.cityCode = statisticalInfo.cityCode;
            mStatisticalInfo.channel = statisticalInfo.channel;
            mStatisticalInfo.isForced = statisticalInfo.isForced;
            mStatisticalInfo.tags = statisticalInfo.tags;

            // Only startName and endName are also pushed to NavigationGlobal. The other fields
            // reach the route request only through the downloader.
            NavigationGlobal.setDriverTicket(mStatisticalInfo.startName);
            NavigationGlobal.setLogTag(mStatisticalInfo.endName);

        }

    }

    @Override
    public void setUseDefaultRes(boolean useDefaultRes) {

        // Each option setter fetches the option with getOption, changes one field and writes it
        // back with setOption. manager must be non-null here.
        INaviWrapper.Option option = manager.getOption();
        option.setUseDefaultRes(useDefaultRes);
        manager.setOption(option);
    }

    @Override
    public void setAutoChooseNaviRoute(boolean auto) {

        INaviWrapper.Option option = manager.getOption();
        // auto is written to the option's auto reroute flag. addRoute sets it to false before
        // every search.
        option.setAutoReroute(auto);
        manager.setOption(option);
    }

    @Override
    public void setCrossingEnlargePictureEnable(boolean enable) {
        INaviWrapper.Option option = manager.getOption();
        // The enable flag is written to setSpeedVisible on the option.
        option.setSpeedVisible(enable);
        manager.setOption(option);
    }

    @Override
    public void setElectriEyesPictureEnable(boolean enable) {
        INaviWrapper.Option option = manager.getOption();
        // enable goes straight to manager.setWarningEnabled, and the option is read and written
        // back with no field changed.
        manager.setWarningEnabled(enable);
        manager.setOption(option);
    }

    @Override
    public void setOffRouteEnable(boolean enable) {

    }

    @Override
    public void setGuideLineOpen(boolean guide) {
        // Static NavigationGlobal setting, not tied to manager.
        NavigationGlobal.setGuideLineOpen(guide);
    }

    @Override
    public void setNavigationOverlayEnable(boolean enable) {

    }

    @Override
    public void setZoomToRouteAnimEnable(boolean enable) {

    }

    @Override
    public void setConfig(DidiConfig config) {
        INaviWrapper.Option option = manager.getOption();
        // config is converted with DiDiAdapter.convertNavigationPlanConfig and stored as the
        // option's plan config.
        option.setPlanConfig(DiDiAdapter.convertNavigationPlanConfig(config));
        manager.setOption(option);
    }

    @Override
    public void setDayNightModeChangeCallback(IDayNightModeChangeCallback callback) {
        // Only stores the callback. It takes effect when the listener installed by setNaviCallback
        // receives onNightModeChanged.
        changeCallback = callback;
    }

    @Override
    public void setDynamicRouteState(boolean state) {
        if (manager != null){
            INaviWrapper.Option option = manager.getOption();
            // Traffic and highlighting both receive the same state.
            option.setTrafficVisible(state);
            option.setHighlightEnabled(state);
            manager.setOption(option);
        }
    }

    @Override
    public void setOverSpeedListener(IOverSpeedListener listener) {

    }

    @Override
    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        // Sent as car marker padding with no null check on manager. The 3D offset variant below
        // uses setPadding and does check for null.
        manager.setCarMarkerPadding(left,top,right,bottom);
    }

    @Override
    public void setNavigationLineMargin3DOffset(int left, int top, int right, int bottom) {
        if (manager != null) {
            manager.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setNavigationLineWidth(int width) {
        INaviWrapper.Option option = manager.getOption();
        // The width is set on manager directly, and the option is read and written back unchanged.
        manager.setRouteWidth(width);
        manager.setOption(option);
    }

    @Override
    public void setNaviRoute(NaviRoute naviRoute) {

    }

    @Override
    public void setNaviRouteType(int routeType) {

    }

    @Override
    public void stopSimulateNavi() {

    }

    @Override
    public boolean simulateNavi() {
        // Always returns false, and no simulation starts.
        return false;
    }

    @Override
    public void setNaviBarHighAndBom(int highInPx, int bottomInPx) {

    }

    @Override
    public void setVehicle(String vehicle) {
        INaviWrapper.Option option = manager.getOption();
        // vehicle is stored as the option's route tag, with no null check on manager.
        option.setRouteTag(vehicle);
        manager.setOption(option);
    }

    @Override
    public void setNaviFixingProportion(float ratioH, float ratioV) {

    }

    @Override
    public void setNaviFixingProportion2D(float hProportion, float vProportion) {

    }

    @Override
    public void setKeDaXunFei(boolean isXunFeiVoice) {

    }

    @Override
    public void setTrafficDataForPush(byte[] bytes) {
        if (manager != null) {
            // The bytes are passed unchanged to loadRawData, and nothing happens without a
            // manager.
            manager.loadRawData(bytes);
        }
    }

    @Override
    public NaviRoute getCurrentRoute() {
        // Converts whatever plan descriptor manager currently holds, with no null check on
        // manager.
        return DiDiAdapter.convertNaviRoute(manager.getPlanDescriptor());
    }

    /**
     * Returns a new id at once, before any result arrives. The line is drawn later by the callback
     * below, if the search succeeds and mMap is set. A null options, start or end gives -1 and
     * uses no id. Example: the first valid call returns 1 even if its search later fails.
     */
    @Override
    public int addRoute(DidiNavigation.RouteSearchOptions options) {
        if (options == null || options.startLatLng == null || options.endLatLng == null) {
            return -1;
        }

        GpsLocation location = new GpsLocation();
        location.latitude = options.startLatLng.latitude;
        location.longitude = options.startLatLng.longitude;
        location.accuracy = options.startAccuracy;

        // Pre-increment, so ids start at 1. The final copy lets the callback check and store this
        // id when results arrive.
        final int routeId = ++mRouteId;
        ISearchRouteCallback callback = new ISearchRouteCallback() {
            @Override
            public void onSearchRouteResult(ArrayList<NaviRoute> routes, String s) {
                // Only the first route is drawn. A null or empty list, a null first route or null
                // path points draw nothing.
                if (routes == null || routes.size() == 0) {
                    return;
                }

                NaviRoute route = routes.get(0);
                if (route == null) {
                    return;
                }

                List<LatLng> points = route.getPathPoints();

                if (points == null) {
                    return;
                }


                // 30 is only the fallback when there is no context. Otherwise the width comes from
                // SystemUtil.dp2px(mContext, 10.0F).
                float linewidth = 30.0F;
                if (mContext != null){
                    linewidth = SystemUtil.dp2px(mContext, 10.0F);
                }
                com.didi.common.map.model.LineOptions lineOptions = new com.didi.common.map.model.LineOptions();
                // An options.routeWidth of 0 selects the default width. Any other value is used as given.
                if (options.routeWidth == 0){
                    lineOptions.width(linewidth);
                } else {
                    lineOptions.width(options.routeWidth);
                }

                LatLng lastPoint = null;
                // Points that are null or have a latitude or longitude of exactly 0.0 are skipped.
                // lastPoint is set only when the final element survives, so if it is skipped
                // lastPoint stays null and the destination is not appended. Example: points A, B,
                // (0.0, 0.0) give a line A-B with no end point added.
                for (int index = 0; index < points.size(); index++) {
                    LatLng point = points.get(index);
                    if (point == null || point.latitude == 0.0 || point.longitude == 0.0){
                        continue;
                    }
                    if (index == points.size() - 1){
                        lastPoint = point;
                    }
                    lineOptions.add(point);
                }

                // Close the line at the destination unless the last route point already is it
                if (lastPoint != null && (lastPoint.latitude != options.endLatLng.latitude || lastPoint.longitude != options.endLatLng.longitude)){
                    lineOptions.add(options.endLatLng);
                }

                // A line needs at least two points. A single valid point that differs from the
                // destination becomes two once endLatLng is appended, so it is still drawn.
                if (lineOptions.getPoints().size() < 2){
                    return;
                }

                // With options.showTraffic the colours come from the first route, and if it has none the
                // line keeps the LineOptions defaults. Without it, lineOptions.lineType(6) is applied.
                if (options.showTraffic) {
                    LineOptions.MultiColorLineInfo[] infos = routes.get(0).getLineColors();
                    if (infos != null && infos.length > 0) {
                        lineOptions.setMultiColorInfos(infos);
                    }
                } else {
                    lineOptions.lineType(6);
                }

                if (mMap != null){
                    if (mLines == null){
                        mLines = new SparseArray<>();
                    }
                    // An id passed to removeRoute before this result arrived is skipped here, so
                    // its line never appears. Each id is used once, so put never replaces an
                    // existing line.
                    if (mRemoveLineIds == null || !mRemoveLineIds.contains(routeId)){
                        Line line =  mMap.addLine(lineOptions);
                        mLines.put(routeId, line);

                    }

                }

            }

            @Override
            public void onSearchRouteStart() {

            }

        };

        // Auto reroute is switched off before the search, and it stays off afterwards because
        // nothing restores it.
        setAutoChooseNaviRoute(false);
        setNavOverlayVisible(false);
        // The boolean from calculateRoute is ignored, and routeId is returned whether or not the
        // search started.
        calculateRoute(options, callback);
        return routeId;
    }

    @Override
    public void stopNavi() {
        // Calls stopNavigation() and then clearRoutes(), the same call removeNavigationOverlay makes.
        manager.stopNavigation();
        manager.clearRoutes();
    }

    @Override
    public void removeRoute(int routeId) {

        // Every id handed out by addRoute is recorded, including ids still waiting for results,
        // so a late result does not draw the line. Only a drawn line is removed from the map.
        if (routeId > 0 && routeId <= mRouteId) {
            if (mRemoveLineIds == null){
                mRemoveLineIds = new ArrayList<>();
            }
            mRemoveLineIds.add(routeId);
        }
        // The line is removed only when mMap and mLines exist and hold this id. The id stays in
        // mRemoveLineIds either way.
        if (mMap != null && mLines != null && mLines.get(routeId) != null){
            Line line = mLines.get(routeId);
            mMap.removeElement(line);
            mLines.remove(routeId);
        }
    }

    @Override
    public void setUserAttachPoints(List<GpsLocation> attachPoints) {

    }

    @Override
    public void setNaviType(NaviTypeEnum naviTypeEnum) {

    }

    @Override
    public void showNaviOverlay(boolean show) {

    }

    @Override
    public void setTrafficIconPosition(int type, String id, LatLng point) {
        // id is parsed with Long.valueOf, so a null or non-numeric string throws
        // NumberFormatException. point is not checked for null.
        TrafficEventManager.getInstance().reportTrafficEvent(type, Long.valueOf(id), Converter.toDidiLatLng(point));
    }

    @Override
    public void setBusUserPoints(List<LatLng> busLatLngs) {

    }

    /**
     * Stores options.routeId as extraInfo in the static statistics, so this request and every
     * later one built by the downloader carry it until it is overwritten here. Then starts
     * navigation with an empty first argument, this instance's downloader, the converted points
     * and options, and fixed trailing arguments. Returns false whether or not a search starts.
     */
    @Override
    public boolean startExtraRouteSearch(DidiNavigation.ExtraRouteSearchOptions options, final ISearchRouteCallback callback) {
        mStatisticalInfo.extraInfo = options.routeId;
        // callback is used without a null check in onPlanStart and onPlanResult, so it must be
        // non-null.
        manager.startNavigation("",new INaviWrapper.OnNavigationPlanListener() {
            @Override
            public void onPlanStart() {
                callback.onSearchRouteStart();
            }

            @Override
            public void onPlanResult(SearchRouteResultWrapper result) {
                // Handles results as calculateRoute's listener does: a null result yields (null,
                // ""), a null route list yields (null, errorText), and routes that fail conversion
                // are dropped.
                ArrayList<NavigationPlanDescriptor> plans = null;
                String errorText = "";
                if (result != null) {
                    plans = result.getRoutes();
                    errorText = result.getErrMessage();
                }

                if (plans == null) {
                    callback.onSearchRouteResult(null, errorText);
                    return;
                }

                ArrayList<NaviRoute> routes = new ArrayList<>();
                for (int i = 0; i < plans.size(); i++) {
                    NaviRoute route = DiDiAdapter.convertNaviRoute(plans.get(i));
                    if (route != null) {
                        routes.add(route);
                    }
                }

                callback.onSearchRouteResult(routes, errorText);
            }

            @Override
            public void onPlanEnd() {

            }
        }, innerRouteDownloader,Converter.toDidiLatLng(options.from),Converter.toDidiLatLng(options.to),options.angle,
                options.isAvoidHighway,options.isAvoidToll, options.shortestTimeOrShortestDistance,
                options.isMultiRoutes,Converter.toDidiLatLngList(options.passByPointList),1,0,0f,"car",0,0);


        return false;
    }

    /**
     * Creates this instance's downloader once, then registers it unless the static flag shows that
     * some instance already has. Example: if A and then B are constructed without onDestroy, and
     * B's wrapper already reports a downloader, only A's is registered. Both downloaders read the
     * same static mStatisticalInfo, so the parameters they build match.
     */
    private void setInnerRouteDownloader() {
        if (manager == null) {
            return;
        }

        if (innerRouteDownloader == null) {
            innerRouteDownloader = new OnNavigationDataDownloaderJson() {
                @Override
                public void onRouteDataDownloaded(byte[] bytes) throws Exception {

                }

                @Override
                public DriverRouteParamReq buildRouteParam() {

                    // A new builder is filled on each request from the current static statistics,
                    // so changes made after registration are picked up.
                    DriverRouteParamReq.Builder builder = new DriverRouteParamReq.Builder();
                    if (mStatisticalInfo != null) {
                        // tags become waypoint OrderPoints through getWaypointList, and mode
                        // becomes a point source code through getDriverRouteSourceReq.
                        builder.setSource(mStatisticalInfo.sourceCode).
                                setMultiRouteTraceId(mStatisticalInfo.routeId).
                                setToName(mStatisticalInfo.endName).
                                setFromName(mStatisticalInfo.startName).
                                setDriverId(mStatisticalInfo.driverId).
                                setOrderId(mStatisticalInfo.orderId).
                                setCityId(mStatisticalInfo.cityCode).
                                setNaviEngine(mStatisticalInfo.channel).
                                setForceRefresh(mStatisticalInfo.isForced).
                                setWayPoints(getWaypointList(mStatisticalInfo.tags)).
                                setPointSource(getDriverRouteSourceReq(mStatisticalInfo.mode));

                        // extraInfo is sent only when non-empty. It is set by startExtraRouteSearch
                        // and never copied in setExtraStatisticalInfo.
                        if (!TextUtils.isEmpty(mStatisticalInfo.extraInfo)) {
                            builder.setSfcExtendRouteId(mStatisticalInfo.extraInfo);
                        }
                    }

                    return builder.build();

                }
            };
        }

        if (mbInitedDownloader) {
            return;
        }
        mbInitedDownloader = true;
        manager.setDataDownloader(innerRouteDownloader);
    }

    // Maps the statistical source type to the route request source
    private int getDriverRouteSourceReq(int sourceType) {
        // 7 is the result for any unmatched source type. Examples: 1 gives 5, 2 gives 6, 8 gives
        // 8, and 0 or 3 give 7.
        int value = 7;

        switch (sourceType) {
            case 1:
                value = 5;
                break;
            case 2:
                value = 6;
                break;
            case 8:
                value = 8;
                break;
        }
        return value;
    }

    private List<DriverRouteParamReq.OrderPoint> getWaypointList(@Nullable String[] tags) {
        // Null or empty tags give null, not an empty list. Each tag becomes an OrderPoint with
        // only uid set.
        List<DriverRouteParamReq.OrderPoint> waypointList = null;

        if (tags != null && tags.length > 0) {
            waypointList = new ArrayList<>();

            // Order is kept: three tags give three OrderPoints in the same order, and a null tag
            // becomes an OrderPoint with a null uid.
            for (String point : tags) {
                DriverRouteParamReq.OrderPoint orderPoint = new DriverRouteParamReq.OrderPoint();
                orderPoint.uid = point;
                waypointList.add(orderPoint);
            }
        }

        return waypointList;
    }

    @Override
    public void setTtsListener(final ITtsListener callback) {
        // A null callback clears the wrapper's TTS listener.
        if (callback == null) {
            manager.setTtsListener(null);
        } else {
            // Only onTtsStop and onTtsText reach callback. speak has an empty body, so plain
            // strings from the wrapper are dropped.
            manager.setTtsListener(new OnNavigationTtsListener() {
                @Override
                public void speak(String s) {

                }

                @Override
                public void onTtsStop() {
                    callback.onTtsStop();
                }

                @Override
                public void onTtsText(NavigationTtsTextInfo navigationTtsTextInfo) {
                    // Null info is dropped. type is always 0, and the info's own textType goes to
                    // textType.
                    if (navigationTtsTextInfo == null) {
                        return;
                    }
                    TtsText ttsText = new TtsText();
                    ttsText.type = 0;
                    ttsText.extra = navigationTtsTextInfo.extraInfo;
                    ttsText.text = navigationTtsTextInfo.text;
                    ttsText.textType = navigationTtsTextInfo.textType;
                    callback.onTtsSpeak(ttsText);
                }
            });
        }
    }

    /**
     * Returns the wrapper this instance drives, so calls made through it act on the same state as
     * this delegate's calls.
     */
    public INaviWrapper getManager(){
        return manager;
    }
}
