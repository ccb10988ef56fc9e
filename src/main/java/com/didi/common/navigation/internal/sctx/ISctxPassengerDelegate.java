/*
 * Declares, with no state and no method bodies, every operation a passenger-side implementation
 * must supply: callback registration, map and marker display settings, order data, route request
 * and response bytes, queries on route, stage, driver position, remaining time and distance, and
 * lifecycle hooks. A subclass has to implement all of the overloads listed, including each variant
 * of setOrderProperty, zoomToNaviRoute and setOrderRouteResponse, since none has a default.
 */
package com.didi.common.navigation.internal.sctx;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.sctx.IAttachRouteCallback;
import com.didi.common.navigation.callback.sctx.IRoutePersonalCallback;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.common.navigation.callback.sctx.ISctxRoutePassPointInfoCallback;
import java.util.List;

/**
 * Vendor side of SctxPassenger (trip-sharing, passenger side): SctxPassenger hands each call to it.
 */
public abstract class ISctxPassengerDelegate {

    public abstract void setAttachRouteCallback(IAttachRouteCallback callback);

    public abstract void setRoutePersonalCallback(IRoutePersonalCallback callback);

    public abstract void setNavigationLineMargin(int left, int top, int right, int bottom);

    public abstract void setAutoZoomToNaviRoute(boolean isNeed);

    public abstract boolean isAutoZoomToNaviRoute();

    public abstract void setCarMarkerBitmap(BitmapDescriptor carMarkerBitmap);

    public abstract void setCarAnimateDuration(int ms);

    public abstract void setRouteChangeCallback(ISctxRouteChangeCallback callback);

    public abstract void setRoutePassPointInfoCallback(ISctxRoutePassPointInfoCallback callback);

    /**
     * The four setOrderProperty overloads share the same first eight parameters. They differ only
     * in the String parameters after routePoints, and a caller picks the form by how many of those
     * it passes.
     */
    public abstract void setOrderProperty(String orderId, int productId, int orderStage, LatLng startPoint, LatLng endPoint, LatLng driverPoint, String subcommandString, long routePoints, String routePointString);

    public abstract void setOrderProperty(String orderId, int productId, int orderStage, LatLng startPoint, LatLng endPoint, LatLng driverPoint, String subcommandString, long routePoints);

    /**
     * This form and the ten-parameter one below both end in plain Strings, in different orders:
     * isSplitOrder then countryId here, cityId then isSplitOrder below. Swapped arguments still
     * compile and can be caught only by reading the names.
     */
    public abstract void setOrderProperty(String orderId, int productId, int orderStage, LatLng startPoint, LatLng endPoint, LatLng driverPoint, String subcommandString, long routePoints, String routePointString, String isSplitOrder, String countryId);

    public abstract void setOrderProperty(String orderId, int productId, int orderStage, LatLng startPoint, LatLng endPoint, LatLng driverPoint, String subcommandString, long routePoints, String cityId, String isSplitOrder);

    public abstract void show();

    public abstract void hide();

    public abstract boolean isShown();

    public abstract void setGlobal(boolean isGlobal);

    public abstract void setGlobalOmegaHashMapParams(java.util.Map<String, Object> param);

    public abstract void setProductId(String productId);

    public abstract void setCountryId(String countryId);

    /**
     * The order route request and both response forms are raw byte arrays. Their encoding is left
     * to the implementation, as is the value getOrderRouteParseRet reports.
     */
    public abstract byte[] getOrderRouteRequest();

    public abstract void setOrderRouteResponse(byte[] bytes);

    public abstract long getCurrentRouteId();

    public abstract int getOrderStage();

    public abstract LatLng getCurrentDriverPosition();

    public abstract void destroy();

    public abstract int getLeftEta();

    public abstract int getLeftDistance();

    public abstract Marker getCarMarker();

    /**
     * zoomToNaviRoute comes in three forms: no arguments, points only, and points together with
     * map elements; setZoomPoints and setZoomPointsElements mirror the last two.
     */
    public abstract void zoomToNaviRoute();

    public abstract void setNavLogger(NavLogger logger);

    public abstract void setEraseHistoryTrack(boolean isEraseHistoryTrack);

    public abstract void zoomToNaviRoute(List<LatLng> points, List<IMapElement> mapElementList);

    public abstract void zoomToNaviRoute(List<LatLng> points);

    public abstract void setZoomPointsElements(List<LatLng> points, List<IMapElement> mapElementList);

    public abstract void setZoomPoints(List<LatLng> points);

    public abstract void setTrafficDownloaderEnabled(boolean isAbleDownloadofflineTraffic);

    public abstract void setClientVersion(String version);

    public abstract void setPsgBizType(int bizType);

    public abstract void setDebugUrls(boolean isDebug);

    public abstract void setOrderRouteResponse(byte[] data, boolean isWithSouth);

    public abstract int getOrderRouteParseRet();

    public abstract void onResume();

    public abstract void onPause();

    public abstract String getSubBubbleInfo();
}
