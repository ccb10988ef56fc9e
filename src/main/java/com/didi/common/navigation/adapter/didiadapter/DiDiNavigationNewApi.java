/*
 * Adapts the INavigationDelegate interface onto an engine wrapper (INaviWrapper) obtained from
 * NavCreater.c, so most methods either forward a call to that wrapper or change one setting on its
 * option object. Coordinates and routes are converted between the common map model and the engine
 * model through Converter and DiDiAdapter. Client callbacks are wrapped in anonymous engine
 * listeners that translate each engine event into a client call. Two static members are shared
 * across all instances: a flag that makes the route-request downloader register with the engine
 * only once, and a statistical-info object that the downloader reads each time it builds a
 * request. addRoute searches a route and draws it as a line on the Map, tracked under an
 * incrementing id until removeRoute takes it off.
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
import com.didi.common.map.util.SystemUtil;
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
import com.didi.navi.outer.navigation.OnNavigationTtsListener;
import com.didi.navi.outer.navigation.OnTrafficForPushListener;
import com.didi.navi.outer.navigation.SearchRouteResultWrapper;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DiDiNavigationNewApi extends INavigationDelegate {

    /**
     * Built lazily by setInnerRouteDownloader, one per instance. It fills route requests from the
     * shared mStatisticalInfo and is also passed explicitly to manager.w1 by
     * startExtraRouteSearch.
     */
    private OnNavigationDataDownloaderJson innerRouteDownloader;
    /**
     * Engine wrapper created in both constructors. Nearly every delegate method forwards to it,
     * and some return a fallback value when it is null.
     */
    private INaviWrapper manager;
    /**
     * Static, so it is shared by every instance. It is true once a downloader has been handed to
     * manager.d, which makes later instances skip registration. It is reset by onDestroy, and by a
     * constructor when manager.p0() returns null.
     */
    private static boolean mbInitedDownloader = false;
    private Context mContext;
    /**
     * Set only by the two-argument constructor. addRoute draws lines and removeRoute removes them
     * only while it is non-null.
     */
    private Map mMap;
    /**
     * Counter for addRoute ids. It is pre-incremented, so the first call returns 1 and the second
     * returns 2; -1 is kept for rejected input.
     */
    private int mRouteId;
    /**
     * Lines drawn by addRoute, keyed by the id that addRoute returned. The array is created on the
     * first line drawn.
     */
    private SparseArray<Line> mLines;
    /**
     * Ids passed to removeRoute while their line existed. addRoute's callback checks this list, so
     * a result that arrives again for a removed id draws nothing. The list is never cleared.
     */
    private ArrayList<Integer> mRemoveLineIds;
    private Line curLine;
    /**
     * Receives the night-mode event (U0) from the navigation listener. It is set separately from
     * setNaviCallback and cleared by onDestroy.
     */
    private IDayNightModeChangeCallback changeCallback;


    /**
     * Static and shared by all instances. It is written by setExtraStatisticalInfo and
     * startExtraRouteSearch and read whenever the downloader builds a request, so values set
     * through one instance affect requests made through any instance.
     */
    private static StatisticalInfo mStatisticalInfo = new StatisticalInfo();

    @Keep
    public DiDiNavigationNewApi(Context context) {
        // The context is passed to NavCreater.c as given. If it is null, mContext stays null and
        // addRoute falls back to a 30.0F line width.
        manager = NavCreater.c(context);
        // A null p0() clears the shared flag so that setInnerRouteDownloader below registers the
        // downloader with this manager.
        if (manager.p0() == null) {
            mbInitedDownloader = false;
        }
        if (context != null){
            mContext = context.getApplicationContext();
        }
        // Must run after manager is assigned, because setInnerRouteDownloader returns early when
        // manager is null.
        setInnerRouteDownloader();
    }

    @Keep
    public DiDiNavigationNewApi(Context context, Map map){
        // Unlike the single-argument constructor, this one dereferences both context and map, so
        // neither may be null.
        manager = NavCreater.c(context.getApplicationContext());
        if (manager.p0() == null) {
            mbInitedDownloader = false;
        }
        // The object returned by map.v0() is cast to MapView before it reaches manager.c; any
        // other type throws ClassCastException here.
        manager.c((MapView) map.v0());
        mContext = context.getApplicationContext();
        mMap = map;
        setInnerRouteDownloader();
    }

    /**
     * A null callback is forwarded as U1(null). Otherwise the engine's b, c and e events reach the
     * client directly, and d reaches it after its plans are converted.
     */
    @Override
    public void setSearchOffRouteCallback(final ISearchOffRouteCallback callback) {
        if (callback == null) {
            manager.U1(null);
        } else {
            manager.U1(new INaviWrapper.OnNavigationLostListener() {
                @Override
                public void a() {

                }

                @Override
                public void g(int i) {

                }

                @Override
                public void d(ArrayList<NavigationPlanDescriptor> navigationPlans, String s) {
                    // A null plan list is passed on as null with the message, while an empty list
                    // reaches the client as an empty route list.
                    if (navigationPlans == null){
                        callback.d(null, s);
                        return;
                    }
                    ArrayList<NaviRoute> routes = new ArrayList<>();
                    for (int i = 0 ; i < navigationPlans.size(); i++){
                        // Plans that DiDiAdapter.b turns into null are dropped, so the client can
                        // receive fewer routes than the engine sent; the order is kept.
                        NaviRoute route = DiDiAdapter.b(navigationPlans.get(i));
                        if (route != null){
                            routes.add(route);
                        }
                    }
                    callback.d(routes, s);
                }

                @Override
                public void b() {
                    callback.b();
                }

                @Override
                public void c() {
                    callback.c();
                }

                @Override
                public void f(ArrayList<NavigationPlanDescriptor> navigationPlans, String s) {
                    if (navigationPlans == null){
                        return;
                    }
                    ArrayList<NaviRoute> routes = new ArrayList<>();
                    for (int i = 0 ; i < navigationPlans.size(); i++){
                        NaviRoute route = DiDiAdapter.b(navigationPlans.get(i));
                        if (route != null){
                            routes.add(route);
                        }
                    }
                }

                @Override
                public void h(ArrayList<NavigationPlanDescriptor> navigationPlans, String s, boolean b) {
                    if (navigationPlans == null){
                        return;
                    }
                    ArrayList<NaviRoute> routes = new ArrayList<>();
                    for (int i = 0 ; i < navigationPlans.size(); i++){
                        NaviRoute route = DiDiAdapter.b(navigationPlans.get(i));
                        if (route != null){
                            routes.add(route);
                        }
                    }
                }

                @Override
                public void e() {
                    callback.e();
                }

            });
        }
    }

    /**
     * true is sent to r1 as 3 and false as 4; nothing happens when manager is null.
     */
    @Override
    public void switchToRoadType(boolean b) {
        if (manager != null)manager.r1(b?3:4);
    }

    @Override
    public void setIsShowCamera(boolean b) {
        // NavigationConfiguration.h is a static field, so the value is shared by every instance.
        NavigationConfiguration.h = b;
    }

    @Override
    public void setIsPassNavi(boolean b) {

    }

    /**
     * With a null callback or a null manager nothing is sent, so any listener the manager already
     * holds is left in place.
     */
    @Override
    public void setTrafficForPushListener(final ITrafficForPushListener callback) {
        if (callback != null && manager != null) {
            manager.J0(new OnTrafficForPushListener() {
                @Override
                public boolean a(long routeID, byte[] data) {
                    // The client's boolean answer is handed back to the engine unchanged.
                    return callback.a(routeID, data);
                }
            });
        }

    }

    @Override
    public LatLng getReportCarPosition() {
        // Reads the static NavigationGlobal.e() rather than this instance's manager and converts
        // it with Converter.f.
        return Converter.f(NavigationGlobal.e());
    }

    @Override
    public void animateToCarPosition() {

    }

    @Override
    public int getRemainDistance(int i) {
        // Returns 0 without a manager; otherwise the argument is passed to manager.j unchanged.
        // The no-argument getRemainTime passes -1 to the time variant.
        return manager!=null?manager.j(i):0;
    }

    @Override
    public int getRemainTime(int i) {
        return manager!=null?manager.B(i):0;
    }

    @Override
    public void setNaviMapType(NaviMapTypeEnum naviMapType) {
        // Maps the enum to an int stored in the static NavigationConfiguration.i, e.g.
        // NAVIGATION_2D stores 3. Any other constant leaves the previous value, which is still
        // pushed below; a null argument throws NullPointerException from the switch.
        switch (naviMapType){
            case NAVIGATION_3D:
                NavigationConfiguration.i = 1;
                break;
            case NAVIGATION_2D:
                NavigationConfiguration.i = 3;
                break;
            case FULLBROWSER_2D:
                NavigationConfiguration.i = 2;
                break;
            case FULLBROWSER_PASSPOINT_2D:
                NavigationConfiguration.i = 4;
                break;
            default:
                break;
        }
        // Sends the stored value, not a local one, so the engine always receives whatever
        // NavigationConfiguration.i holds after the switch.
        if (manager != null) manager.k2(NavigationConfiguration.i);
    }

    /**
     * Used by calculateRoute. Null is ignored. GpsLocation fields a, b, d, e, f and g are copied
     * to descriptor fields b through g in that order; field c is not copied.
     */
    private void setStartPosition(GpsLocation gpsLocation) {
        if (gpsLocation == null) {
            return;
        }
        NavigationGpsDescriptor descriptor = new NavigationGpsDescriptor();
        descriptor.b = gpsLocation.a;
        descriptor.c = gpsLocation.b;
        descriptor.d = gpsLocation.d;
        descriptor.e = gpsLocation.e;
        descriptor.f = gpsLocation.f;
        descriptor.g = gpsLocation.g;
        manager.H(descriptor);
    }

    /**
     * Sends only latitude and longitude, so the other descriptor fields keep their defaults. A
     * null position sends nothing.
     */
    @Override
    public void setStartPosition(LatLng startPosition) {
        if (startPosition == null) {
            return;
        }

        NavigationGpsDescriptor des = new NavigationGpsDescriptor();
        des.b = startPosition.latitude;
        des.c = startPosition.longitude;
        manager.H(des);
    }

    /**
     * A null destination returns before anything reaches manager. Otherwise the common LatLng is
     * rebuilt as the engine's own LatLng type for manager.G.
     */
    @Override
    public void setDestinationPosition(LatLng destination) {
        if (destination == null) {
            return;
        }

        com.didi.map.outer.model.LatLng end = new com.didi.map.outer.model.LatLng(destination.latitude,
                destination.longitude);
        manager.G(end);
    }

    @Override
    public void setCurrentPasspointIndex(int i) {

    }

    /**
     * Reads the position from this manager (g), unlike getReportCarPosition, which reads the
     * static NavigationGlobal.
     */
    @Override
    public com.didi.common.map.model.LatLng getCarPosition() {
        return Converter.f(manager.g());
    }

    @Override
    public void setTraverId(boolean b, DriverProperty driverProperty, SameRouteProxy sameRouteProxy) {

    }

    /**
     * A null list is forwarded as null. Points that Converter.G returns null for are skipped, so
     * three inputs with one unconvertible point reach manager.L as two, in their original order.
     */
    @Override
    public void setWayPoints(List<LatLng> wayPoints) {
        if (wayPoints == null){
            manager.L(null);
            return;
        }

        List<com.didi.map.outer.model.LatLng> pointList = new ArrayList<>();
        for (int i = 0 ; i < wayPoints.size(); i++){
            com.didi.map.outer.model.LatLng point = Converter.G(wayPoints.get(i));
            if (point != null){
                pointList.add(point);
            }
        }
        manager.L(pointList);
    }


    /**
     * Same result as getNaviTime: both delegate with -1.
     */
    @Override
    public int getRemainTime() {
        return getRemainTime(-1);
    }

    /**
     * Only the engine's a, d and b events are forwarded; the rest have empty bodies. Each forward
     * checks routeListener, so passing null still registers a listener that drops every event. d
     * hands param.eta to routeListener.c as its first argument.
     */
    @Override
    public void setDynamicRouteListener(final IDynamicRouteListener routeListener) {
        if (manager == null) {
            return;
        }

        manager.o0(new DynamicRouteListener() {
            @Override
            public void c(long routeId, String routeName, String planAlias, int state, int type) {

            }

            @Override
            public void f(long routeId, List<NavigationPlanDescriptor> plans) {

            }

            @Override
            public void g(long routeId, int state) {

            }

            @Override
            public void e(long routeId, String planAlias, int type) {

            }

            @Override
            public void a(int state, int type) {
                if (routeListener != null) {
                    routeListener.a(state, type);
                }
            }

            @Override
            public void d(TextParam param, int state, int type) {
                if (routeListener != null) {
                    routeListener.c(param.eta, state, type);
                }
            }

            @Override
            public void b(int state) {
                if (routeListener != null) {
                    routeListener.b(state);
                }
            }
        });
    }

    /**
     * The id from manager.M() is returned unchanged.
     */
    @Override
    public long getNaviDestinationId() {
        return manager.M();
    }

    /**
     * A null callback clears the engine listener with j2(null). Otherwise each engine event is
     * routed to a client method, sometimes after conversion, and the events with empty bodies are
     * dropped.
     */
    @Override
    public void setNaviCallback(final INavigationCallback navigationCallback) {

        if (navigationCallback == null) {
            manager.j2(null);
        } else {
            manager.j2(new INaviWrapper.OnNavigationListener() {
                @Override
                public void M(int i) {
                    navigationCallback.M(i);
                }

                @Override
                public void X() {
                    navigationCallback.X();
                }

                @Override
                public void A(boolean b) {
                    navigationCallback.A(b);
                }

                @Override
                public void C() {

                }

                @Override
                public void E() {

                }

                @Override
                public void D() {
                    navigationCallback.D();
                }

                @Override
                public void E0(NavigationPlanDescriptor navigationPlanDescriptor) {

                }

                // y() is reported through navigationCallback.D(), the same call D() makes, so the
                // client receives both events as one.
                @Override
                public void y() {
                    navigationCallback.D();
                }

                @Override
                public void d() {
                    navigationCallback.d();
                }

                @Override
                public void h0() {
                    navigationCallback.h0();
                }

                @Override
                public void i0() {
                    navigationCallback.i0();
                }

                @Override
                public void j() {
                    navigationCallback.j();
                }

                @Override
                public void X0(ClickBlockBubbleParam param) {

                }

                @Override
                public void N0(MapTrafficIcon mapTrafficIcon) {

                }

                @Override
                public void h(String s) {
                    navigationCallback.h(s);
                }

                @Override
                public void B(boolean b) {
                    navigationCallback.B(b);
                }

                @Override
                public void U(NavigationTrafficResult navigationTrafficResult) {
                    // The traffic result is converted by Converter.l and delivered as y0.
                    navigationCallback.y0(Converter.l(navigationTrafficResult));
                }

                @Override
                public void L(String s) {
                    navigationCallback.L(s);
                }

                @Override
                public void a(boolean b) {
                    navigationCallback.a(b);
                }

                @Override
                public void b(int i) {
                    navigationCallback.b(i);
                }

                @Override
                public void K0(int i, double v, float v1) {
                    // The double is cast to int, which truncates toward zero, e.g. 12.9 is
                    // delivered as 12.
                    navigationCallback.u0(i, (int) v, v1);
                }

                @Override
                public void j0(StreetViewOfDest streetViewOfDest) {

                }

                @Override
                public void c(boolean b) {
                    navigationCallback.c(b);
                }

                @Override
                public boolean k0() {
                    return navigationCallback.k0();
                }

                @Override
                public void B0(final String words) {
                    // Engine words are wrapped in a TtsText with a=0, b=words and c=null before
                    // they reach F0.
                    TtsText ttsText = new TtsText();
                    ttsText.c = null;
                    ttsText.a = 0;
                    ttsText.b = words;
                    navigationCallback.F0(ttsText);
                }

                @Override
                public void g(boolean b) {
                    navigationCallback.g(b);
                }

                @Override
                public void C0(NavSpeedInfo info) {
                    // A null speed info is dropped instead of converted.
                    if (info != null){
                        navigationCallback.D0(Converter.p(info));
                    }
                }

                @Override
                public void K(boolean speech) {
                    navigationCallback.K(speech);
                }

                @Override
                public void V(int distance) {
                    navigationCallback.V(distance);
                }

                // Goes to the changeCallback field as read at event time, so a later
                // setDayNightModeChangeCallback takes effect without re-registering the navigation
                // callback.
                @Override
                public void U0(boolean isNightMode) {
                    if (changeCallback != null){
                        changeCallback.a(isNightMode);
                    }
                }

                @Override
                public void G() {

                }

                @Override
                public void e(int i) {
                    navigationCallback.e(i);
                }

                @Override
                public void S(NavigationServiceDescriptor serviceDes) {
                }

                @Override
                public void W0(int i, int i1) {

                }

                @Override
                public void J0(List<MapTrafficIcon> list) {

                }

                @Override
                public void p0(List<MapTrafficIcon> list) {

                }

                @Override
                public void m(String s) {
                    navigationCallback.m(s);
                }

                @Override
                public void Q0(String s, String s1) {

                }

                @Override
                public void q(String name) {
                    navigationCallback.q(name);
                }

                @Override
                public void l0(NavLostVoicesInfo navLostVoicesInfo) {

                }

                @Override
                public void u(String s, Drawable drawable) {
                    navigationCallback.u(s,drawable);
                }

                @Override
                public void n(int i, String s) {
                    navigationCallback.n(i, s);
                }

                @Override
                public void N() {

                }

                @Override
                public void W(ArrayList<Integer> arrayList, ArrayList<com.didi.map.outer.model.LatLng> arrayList1) {

                }

                @Override
                public void O() {

                }

                @Override
                public void w0(ParallelRoadInfo info) {
                    // Road types map as follows: 1 gives G0(show, true), 2 gives G0(show, false),
                    // 3 gives E0(show, true, confidence), 4 gives E0(show, false, confidence). Any
                    // other type produces no call.
                    if (info == null){
                        return;
                    }
                    switch (info.getRoadType()){
                        case 1:
                            navigationCallback.G0(info.isShow(),true);
                            break;
                        case 2:
                            navigationCallback.G0(info.isShow(),false);
                            break;
                        case 3:
                            navigationCallback.E0(info.isShow(),true, info.getConfidence());
                            break;
                        case 4:
                            navigationCallback.E0(info.isShow(),false,info.getConfidence());
                            break;
                    }
                }

                @Override
                public int L0() {
                    // The engine always gets 0 here; the client is not consulted.
                    return 0;
                }

                @Override
                public void P0() {

                }

                @Override
                public void b0() {

                }

                @Override
                public void Y(ArrayList<NavHighwayFacility> list) {

                }

                @Override
                public void S0(ParallelRoadInfo parallelRoadInfo) {

                }

                @Override
                public void e0(@Nullable String s, @Nullable Drawable drawable) {

                }

                @Override
                public void c0(ArrayList<NavHighwayFacility> list) {

                }

                @Override
                public void R(com.didi.map.outer.model.LatLng navPoint) {

                }

                @Override
                public void I(int distAlongRoute, int routeLength, long routeID) {
                    navigationCallback.I(distAlongRoute, routeLength, routeID);
                }

                @Override
                public void J(NavArrivedEventBackInfo info) {
                    // The arrival info is converted by Converter.o. J delivers it as A0, and T as
                    // x0 together with its string.
                    navigationCallback.A0(Converter.o(info));
                }

                @Override
                public void T(String s, NavArrivedEventBackInfo info) {
                    navigationCallback.x0(s, Converter.o(info));
                }

                @Override
                public void H(String s, ArrayList<NavigationCameraDescriptor> arrayList) {

                }

                @Override
                public void f0(ArrayList<NavigationCameraDescriptor> arrayList) {

                }

                @Override
                public void i(String s, Drawable drawable, int i) {
                    navigationCallback.i(s,drawable,i);
                }

                @Override
                public void d0() {

                }

                @Override
                public void r0(MapTrafficIcon mapTrafficIcon, boolean b) {

                }

                @Override
                public void n0() {

                }

                @Override
                public void w(String s) {
                    navigationCallback.w(s);
                }

                @Override
                public void G0(int i) {

                }

                @Override
                public void m0() {
                    navigationCallback.m0();
                }

                @Override
                public void H0(int i) {

                }

                @Override
                public void T0(long routeId, String planAlias) {

                }

                @Override
                public void F(String planAlias, List<com.didi.map.outer.model.LatLng> points) {
                    // Each engine point is converted with Converter.f in order, so the client list
                    // has the same size and sequence.
                    List<LatLng> newPoints = new ArrayList<>(points.size());
                    for (com.didi.map.outer.model.LatLng point : points){
                        newPoints.add(Converter.f(point));
                    }
                    navigationCallback.F(planAlias, newPoints);
                }

                @Override
                public void Q(int i, long[] ints) {
                    // Codes are remapped before forwarding: 90 becomes 65, 92 becomes 66, and
                    // others are unchanged. The same rule applies to the first array element only,
                    // and it is written into the engine's array in place. For example, i=92 with
                    // {90, 92} becomes Q(66, {65, 92}).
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
                    navigationCallback.Q(i, ints);
                }

                @Override
                public void D0(long routeID, int type, int state) {

                }

                @Override
                public void P(String s, NavigationLaneDescriptor navigationLaneDescriptor) {
                    // The lane descriptor is converted by DiDiAdapter.a and delivered as B0 with
                    // its string.
                    navigationCallback.B0(s, DiDiAdapter.a(navigationLaneDescriptor));
                }

                @Override
                public void o(boolean b) {
                    navigationCallback.o(b);
                }

                @Override
                public void o0() {
                    navigationCallback.o0();
                }

                @Override
                public void s(boolean b) {
                    navigationCallback.s(b);
                }

                @Override
                public void v(boolean isNavi) {
                    navigationCallback.v(isNavi);
                }

                @Override
                public void p() {
                    navigationCallback.p();
                }

                @Override
                public void f(List<Long> routeIds) {
                    navigationCallback.f(routeIds);
                }

                @Override
                public void k() {
                    navigationCallback.k();
                }

                @Override
                public void l() {
                    navigationCallback.l();
                }

                @Override
                public void r() {
                    navigationCallback.r();
                }

                @Override
                public void x(String s, NavigationAttachResult navigationAttachResult, NavigationEventDescriptor navigationEventDescriptor) {

                }

                @Override
                public void t() {
                    navigationCallback.t();
                }

                @Override
                public void z() {
                    navigationCallback.z();
                }

                @Override
                public void q0() {

                }

                @Override
                public void y0(int i, NavigationLaneDescriptor navigationLaneDescriptor) {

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
     * Clearing the static flag makes the next constructed instance register its downloader again.
     * changeCallback is dropped before the manager itself is destroyed.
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

        // The start is built only from latitude and longitude of options.b; the destination is
        // options.f as given.
        GpsLocation location = new GpsLocation();
        location.a = options.b.latitude;
        location.b = options.b.longitude;
        LatLng endPoint = options.f;

        // Start and destination are pushed before the plan listener and the search call, so the
        // search below uses them.
        setStartPosition(location);
        setDestinationPosition(endPoint);

        // A null callback clears any earlier plan listener with Q1(null), and the search still
        // runs.
        if (callback == null) {
            manager.Q1(null);
        } else {
            manager.Q1(new INaviWrapper.OnNavigationPlanListener() {
                @Override
                public void a() {
                    callback.a();
                }

                @Override
                public void c(SearchRouteResultWrapper result) {
                    // A null result gives f(null, "") with empty error text. A result with null
                    // routes gives f(null, errMessage). Otherwise routes that DiDiAdapter.b
                    // returns null for are dropped.
                    ArrayList<NavigationPlanDescriptor> plans = null;
                    String errorText = "";
                    if (result != null) {
                        plans = result.getRoutes();
                        errorText = result.getErrMessage();
                    }

                    if (plans == null) {
                        callback.f(null, errorText);
                        return;
                    }

                    ArrayList<NaviRoute> routes = new ArrayList<>();
                    for (int i = 0; i < plans.size(); i++) {
                        NaviRoute route = DiDiAdapter.b(plans.get(i));
                        if (route != null) {
                            routes.add(route);
                        }
                    }

                    callback.f(routes, errorText);
                }

                @Override
                public void b() {

                }
            });
        }

        boolean result = false;
        // options.y picks the search: 0 and any unknown value call s(0), 1 calls s(1), and 2 calls
        // q0 with the request built by DiDiAdapter.x(options). The engine's boolean is returned as
        // is.
        switch (options.y) {
            case 0:
                result = manager.s(0);
                break;
            case 1:
                result = manager.s(1);
                break;
            case 2:
                result =  manager.q0(DiDiAdapter.x(options));
                break;
            default:
                result = manager.s(0);
                break;
        }

        return result;
    }

    @Override
    public void stopCalcuteRouteTask() {

    }

    @Override
    public boolean isNowNightMode() {
        // Returns false when there is no manager.
        return manager!=null?manager.y():false;
    }

    @Override
    public void setDayNightMode(NaviDayNightTypeEnum dayNightType) {
        if (manager == null){
            return;
        }
        // Only NAV_NIGHT_MODE sends true. Day, auto and any other value all send false, and a null
        // enum throws NullPointerException from the switch.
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
    public void set3D(boolean b) {
        manager.f(b);
    }

    @Override
    public void chooseOldRoute() {
        if (manager!=null) manager.G0();
    }

    @Override
    public void chooseNewRoute() {
        if (manager!=null) manager.Q0();
    }

    @Override
    public void choseDaynamicRoute() {

    }

    @Override
    public boolean setPassPointNavMode(int passPointNavMode) {
        // Returns false without a manager; otherwise the engine's answer for the mode.
        return manager!=null?manager.K(passPointNavMode):false;
    }

    @Override
    public int getNaviBarHight() {
        // Constant -1; no engine value is read.
        return -1;
    }

    @Override
    public void forcePassNext() {
        if (manager!=null) manager.v();
    }

    @Override
    public void setNavOverlayVisible(boolean b) {

    }

    @Override
    public boolean startNavi(NaviRoute naviRoute) {
        // The route is converted with DiDiAdapter.p, then k2(1) is sent, the same value
        // setNaviMapType stores for NAVIGATION_3D. The static NavigationConfiguration.i is not
        // updated, and true is returned whatever the engine does.
        manager.z1(DiDiAdapter.p(naviRoute));
        manager.k2(1);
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
     * An overload outside the interface. Both bitmaps are converted with Converter.w and sent
     * together; nothing happens without a manager.
     */
    public void setCarMarkerBitmap(BitmapDescriptor dayBitmap, BitmapDescriptor nightBitmap) {
        if (manager != null) {
            manager.b1(Converter.w(dayBitmap), Converter.w(nightBitmap));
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
        // The single point is converted with Converter.G and handed to manager.X.
        if (manager != null){
            manager.X(Converter.G(mMapBoundsOffsetBottomLeft));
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

        // The same w() call that stopNavi makes after e().
        manager.w();
    }

    @Override
    public boolean playMannalVoice() {
        return manager!=null?manager.U():false;
    }

    @Override
    public void setIsShowNaviLane(boolean b) {
        // NavigationConfiguration.g is static, so the setting is shared across instances.
        NavigationConfiguration.g = b;
    }

    @Override
    public void setExtraStatisticalInfo(@Nullable StatisticalInfo statisticalInfo) {
        // A null argument is ignored. Every field except h is copied, so a route id stored by
        // startExtraRouteSearch survives. b and c are then also pushed to NavigationGlobal.
        if (mStatisticalInfo != null && statisticalInfo != null) {
            mStatisticalInfo.e = statisticalInfo.e;
            mStatisticalInfo.c = statisticalInfo.c;
            mStatisticalInfo.b = statisticalInfo.b;
            mStatisticalInfo.a = statisticalInfo.a;
            mStatisticalInfo.f = statisticalInfo.f;
            mStatisticalInfo.g = statisticalInfo.g;
            mStatisticalInfo.d = statisticalInfo.d;
            mStatisticalInfo.i = statisticalInfo.i;
            mStatisticalInfo.j = statisticalInfo.j;
            mStatisticalInfo.k = statisticalInfo.k;
            mStatisticalInfo.l = statisticalInfo.l;

            NavigationGlobal.x(mStatisticalInfo.b);
            NavigationGlobal.I(mStatisticalInfo.c);

        }

    }

    @Override
    public void setUseDefaultRes(boolean useDefaultRes) {

        // Each option setter follows the same pattern: take the object from T1, change one setting
        // on it and pass that same object to c2.
        INaviWrapper.Option option = manager.T1();
        option.N(useDefaultRes);
        manager.c2(option);
    }

    @Override
    public void setAutoChooseNaviRoute(boolean b) {

        INaviWrapper.Option option = manager.T1();
        option.v(b);
        manager.c2(option);
    }

    @Override
    public void setCrossingEnlargePictureEnable(boolean enable) {
        INaviWrapper.Option option = manager.T1();
        option.z(enable);
        manager.c2(option);
    }

    @Override
    public void setElectriEyesPictureEnable(boolean enable) {
        INaviWrapper.Option option = manager.T1();
        option.B(enable);
        manager.c2(option);
    }

    @Override
    public void setOffRouteEnable(boolean enable) {

    }

    @Override
    public void setGuideLineOpen(boolean guide) {
        NavigationGlobal.A(guide);
    }

    @Override
    public void setNavigationOverlayEnable(boolean enable) {

    }

    @Override
    public void setZoomToRouteAnimEnable(boolean enable) {

    }

    @Override
    public void setConfig(DidiConfig config) {
        INaviWrapper.Option option = manager.T1();
        option.y(DiDiAdapter.w(config));
        manager.c2(option);
    }

    @Override
    public void setDayNightModeChangeCallback(IDayNightModeChangeCallback callback) {
        changeCallback = callback;
    }

    @Override
    public void setDynamicRouteState(boolean state) {
        if (manager != null){
            INaviWrapper.Option option = manager.T1();
            // Both F and A receive the same state; nothing happens without a manager.
            option.F(state);
            option.A(state);
            manager.c2(option);
        }
    }

    @Override
    public void setOverSpeedListener(IOverSpeedListener listener) {

    }

    @Override
    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        // Margins are forwarded unchanged in left, top, right, bottom order.
        manager.a(left,top,right,bottom);
    }

    @Override
    public void setNavigationLineMargin3DOffset(int left, int top, int right, int bottom) {
        if (manager != null) {
            manager.j0(left, top, right, bottom);
        }
    }

    @Override
    public void setNavigationLineWidth(int width) {
        INaviWrapper.Option option = manager.T1();
        option.H(width);
        manager.c2(option);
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
        return false;
    }

    @Override
    public void setNaviBarHighAndBom(int highInPx, int bottomInPx) {

    }

    @Override
    public void setVehicle(String vehicle) {
        INaviWrapper.Option option = manager.T1();
        option.O(vehicle);
        manager.c2(option);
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
            manager.q(bytes);
        }
    }

    @Override
    public NaviRoute getCurrentRoute() {
        // The engine's current plan (C) is converted with DiDiAdapter.b before it is returned.
        return DiDiAdapter.b(manager.C());
    }

    /**
     * Returns a new id at once, before any route is found; the line is drawn later, when the
     * search callback fires. Returns -1 without consuming an id if options, start or destination
     * is null.
     */
    @Override
    public int addRoute(DidiNavigation.RouteSearchOptions options) {
        if (options == null || options.b == null || options.f == null) {
            return -1;
        }

        GpsLocation location = new GpsLocation();
        location.a = options.b.latitude;
        location.b = options.b.longitude;
        location.e = options.k;

        // Pre-increment, e.g. with mRouteId at 0 this call gets 1. The final copy is captured by
        // the callback to key the line.
        final int routeId = ++mRouteId;
        ISearchRouteCallback callback = new ISearchRouteCallback() {
            @Override
            public void f(ArrayList<NaviRoute> routes, String s) {
                // Only the first route is drawn; a null or empty list draws nothing.
                if (routes == null || routes.size() == 0) {
                    return;
                }

                NaviRoute route = routes.get(0);
                if (route == null) {
                    return;
                }

                List<LatLng> points = route.g();

                if (points == null) {
                    return;
                }


                // 30.0F is used when there is no context; with a context the width comes from
                // SystemUtil.a(mContext, 10.0F). A non-zero options.n overrides both.
                float linewidth = 30.0F;
                if (mContext != null){
                    linewidth = SystemUtil.a(mContext, 10.0F);
                }
                com.didi.common.map.model.LineOptions lineOptions = new com.didi.common.map.model.LineOptions();
                if (options.n == 0){
                    lineOptions.v0(linewidth);
                } else {
                    lineOptions.v0(options.n);
                }

                LatLng lastPoint = null;
                for (int index = 0; index < points.size(); index++) {
                    LatLng point = points.get(index);
                    // Null points and points with either coordinate exactly 0.0 are skipped, e.g.
                    // (0.0, 116.3) is not added.
                    if (point == null || point.latitude == 0.0 || point.longitude == 0.0){
                        continue;
                    }
                    // lastPoint is set only if the final list element passes the filter. If it is
                    // skipped, lastPoint stays null and the destination is not appended, even when
                    // earlier points were added.
                    if (index == points.size() - 1){
                        lastPoint = point;
                    }
                    lineOptions.i(point);
                }

                // Close the line at the destination unless the last route point already is it
                if (lastPoint != null && (lastPoint.latitude != options.f.latitude || lastPoint.longitude != options.f.longitude)){
                    lineOptions.i(options.f);
                }

                // A line needs two points after filtering, e.g. one valid point followed by an
                // invalid last point draws nothing.
                if (lineOptions.G().size() < 2){
                    return;
                }

                // With options.j, the first route's per-segment colour infos are applied when
                // present, and the line keeps its defaults when they are absent. Without
                // options.j, lineOptions.o(6) is set instead.
                if (options.j) {
                    LineOptions.MultiColorLineInfo[] infos = routes.get(0).c();
                    if (infos != null && infos.length > 0) {
                        lineOptions.c0(infos);
                    }
                } else {
                    lineOptions.o(6);
                }

                // Lines are drawn only when a Map was given. The Line returned by mMap.i is stored
                // under routeId so removeRoute can find it.
                if (mMap != null){
                    if (mLines == null){
                        mLines = new SparseArray<>();
                    }
                    if (mRemoveLineIds == null || !mRemoveLineIds.contains(routeId)){
                        Line line =  mMap.i(lineOptions);
                        mLines.put(routeId, line);

                    }

                }

            }

            @Override
            public void a() {

            }

        };

        // The auto-choose option is switched off in the manager's options before calculateRoute
        // starts the search.
        setAutoChooseNaviRoute(false);
        setNavOverlayVisible(false);
        calculateRoute(options, callback);
        return routeId;
    }

    @Override
    public void stopNavi() {
        // e() runs first, then w(), the same call removeNavigationOverlay makes.
        manager.e();
        manager.w();
    }

    @Override
    public void removeRoute(int routeId) {

        // Acts only when a map, the line array and a line for this id all exist; unknown or
        // already removed ids do nothing. The id is recorded before removal so a later result for
        // it is not redrawn.
        if (mMap != null && mLines != null && mLines.get(routeId) != null){
            if (mRemoveLineIds == null){
                mRemoveLineIds = new ArrayList<>();
            }
            mRemoveLineIds.add(routeId);
            Line line = mLines.get(routeId);
            mMap.P0(line);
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
        // The id must be a decimal string: Long.valueOf throws NumberFormatException otherwise,
        // including for null. The point is converted with Converter.G before it is reported.
        TrafficEventManager.getInstance().reportTrafficEvent(type, Long.valueOf(id), Converter.G(point));
    }

    @Override
    public void setBusUserPoints(List<LatLng> busLatLngs) {

    }

    @Override
    public boolean startExtraRouteSearch(DidiNavigation.ExtraRouteSearchOptions options, final ISearchRouteCallback callback) {
        // Stored in the shared info before the search, so the downloader's request adds it through
        // builder.C when it is non-empty. It stays there for later requests until it is
        // overwritten here again.
        mStatisticalInfo.h = options.routeId;
        // The downloader is passed explicitly alongside the converted endpoints and pass-by
        // points. Plan results are converted and filtered the same way as in calculateRoute.
        manager.w1("",new INaviWrapper.OnNavigationPlanListener() {
            @Override
            public void a() {
                callback.a();
            }

            @Override
            public void c(SearchRouteResultWrapper result) {
                ArrayList<NavigationPlanDescriptor> plans = null;
                String errorText = "";
                if (result != null) {
                    plans = result.getRoutes();
                    errorText = result.getErrMessage();
                }

                if (plans == null) {
                    callback.f(null, errorText);
                    return;
                }

                ArrayList<NaviRoute> routes = new ArrayList<>();
                for (int i = 0; i < plans.size(); i++) {
                    NaviRoute route = DiDiAdapter.b(plans.get(i));
                    if (route != null) {
                        routes.add(route);
                    }
                }

                callback.f(routes, errorText);
            }

            @Override
            public void b() {

            }
        }, innerRouteDownloader,Converter.G(options.from),Converter.G(options.to),options.angle,
                options.isAvoidHighway,options.isAvoidToll, options.shortestTimeOrShortestDistance,
                options.isMultiRoutes,Converter.I(options.passByPointList),1,0,0f,"car",0,0);


        // Always false; the outcome reaches the caller only through the callback.
        return false;
    }

    /**
     * Creates the downloader once per instance and registers it with manager.d only while the
     * static flag is false. A null manager leaves both undone.
     */
    private void setInnerRouteDownloader() {
        if (manager == null) {
            return;
        }

        if (innerRouteDownloader == null) {
            innerRouteDownloader = new OnNavigationDataDownloaderJson() {
                @Override
                public void b(byte[] bytes) throws Exception {

                }

                @Override
                public DriverRouteParamReq a() {

                    DriverRouteParamReq.Builder builder = new DriverRouteParamReq.Builder();
                    // The shared info is read when the engine calls a(), not when the downloader
                    // is created, so later setExtraStatisticalInfo calls affect every following
                    // request.
                    if (mStatisticalInfo != null) {
                        builder.b(mStatisticalInfo.d).
                                h(mStatisticalInfo.a).
                                s(mStatisticalInfo.c).
                                F(mStatisticalInfo.b).
                                f(mStatisticalInfo.g).
                                g(mStatisticalInfo.f).
                                j(mStatisticalInfo.i).
                                E(mStatisticalInfo.j).
                                i(mStatisticalInfo.k).
                                M(getWaypointList(mStatisticalInfo.l)).
                                D(getDriverRouteSourceReq(mStatisticalInfo.e));

                        // TextUtils.isEmpty treats both null and "" as empty, so h is added only
                        // when it holds text.
                        if (!TextUtils.isEmpty(mStatisticalInfo.h)) {
                            builder.C(mStatisticalInfo.h);
                        }
                    }

                    return builder.c();

                }
            };
        }

        if (mbInitedDownloader) {
            return;
        }
        mbInitedDownloader = true;
        // The flag is set before registration, so other instances constructed later skip this step
        // until onDestroy or a null p0() clears it.
        manager.d(innerRouteDownloader);
    }

    // Maps the statistical source type to the route request source
    private int getDriverRouteSourceReq(int sourceType) {
        // Types not listed map to 7. For example, 1 gives 5, 2 gives 6, 8 stays 8, and 0 or 3
        // gives 7.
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

    /**
     * Null or empty tags return null rather than an empty list. Otherwise each tag, null entries
     * included, becomes one OrderPoint with h set, in the same order.
     */
    private List<DriverRouteParamReq.OrderPoint> getWaypointList(@Nullable String[] tags) {
        List<DriverRouteParamReq.OrderPoint> waypointList = null;

        if (tags != null && tags.length > 0) {
            waypointList = new ArrayList<>();

            for (String point : tags) {
                DriverRouteParamReq.OrderPoint orderPoint = new DriverRouteParamReq.OrderPoint();
                orderPoint.h = point;
                waypointList.add(orderPoint);
            }
        }

        return waypointList;
    }

    @Override
    public void setTtsListener(final ITtsListener callback) {
        // A null listener clears the engine's TTS listener with u(null).
        if (callback == null) {
            manager.u(null);
        } else {
            manager.u(new OnNavigationTtsListener() {
                @Override
                public void B(String s) {

                }

                @Override
                public void a() {
                    callback.a();
                }

                @Override
                public void b(NavigationTtsTextInfo navigationTtsTextInfo) {
                    // A null info is dropped. Otherwise c and b are copied across, the engine's a
                    // lands in d, and a is fixed at 0.
                    if (navigationTtsTextInfo == null) {
                        return;
                    }
                    TtsText ttsText = new TtsText();
                    ttsText.a = 0;
                    ttsText.c = navigationTtsTextInfo.c;
                    ttsText.b = navigationTtsTextInfo.b;
                    ttsText.d = navigationTtsTextInfo.a;
                    callback.b(ttsText);
                }
            });
        }
    }

    /**
     * Exposes the engine wrapper, so callers can drive it directly, outside the conversions and
     * null checks in the methods above.
     */
    public INaviWrapper getManager(){
        return manager;
    }
}
