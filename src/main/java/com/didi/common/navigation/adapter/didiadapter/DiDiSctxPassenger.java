/*
 * Adapts the generic passenger-side route-sharing delegate onto a DidiSCTXRoutePassenger engine
 * that draws on the map's own MapView. Most methods check that the engine exists and then forward
 * the call. Common model types such as LatLng, BitmapDescriptor, map elements, loggers and
 * callbacks are converted on the way in and out through Converter and DiDiAdapter. getCarMarker
 * wraps the engine's car marker in a common Marker, adds it to the map under a tag group and
 * caches it by engine marker. destroy tears down the engine, removes that marker and drops the
 * cache.
 */
package com.didi.common.navigation.adapter.didiadapter;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.MarkerDelegate;
import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.adapter.didiadapter.converter.DiDiAdapter;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.sctx.IAttachRouteCallback;
import com.didi.common.navigation.callback.sctx.IRoutePersonalCallback;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.common.navigation.callback.sctx.ISctxRoutePassPointInfoCallback;
import com.didi.common.navigation.data.DidiPassPointInfo;
import com.didi.common.navigation.internal.sctx.ISctxPassengerDelegate;
import com.didi.map.hawaii.DidiSCTXConfig;
import com.didi.map.hawaii.DidiSCTXRoutePassenger;
import com.didi.map.hawaii.PassPointInfo;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiDiSctxPassenger extends ISctxPassengerDelegate {

    /**
     * Common map this adapter adds the wrapped car marker to and removes it from.
     */
    private Map mMap;
    /**
     * Taken from mMap's view by a cast, so the constructor needs a map whose view is a MapView or
     * it throws ClassCastException.
     */
    private MapView mMapView;
    /**
     * Engine that every forwarding method calls; when it is null, each method returns early or
     * yields a fixed default.
     */
    private DidiSCTXRoutePassenger mSctxPassenger;
    /**
     * Cache from the engine's car marker to its common wrapper. getCarMarker creates it on first
     * use, and destroy clears it and sets it to null.
     */
    private HashMap<Marker, com.didi.common.map.model.Marker> mMarkerMap;
    /**
     * Wrapper last returned by getCarMarker; destroy removes it from mMap.
     */
    com.didi.common.map.model.Marker marker;

    /**
     * Builds the engine from the application context rather than the passed context, together with
     * the cast map view and the given key.
     */
    public DiDiSctxPassenger(Context context, Map map, String key) {
        mMap = map;
        mMapView = (MapView) map.getView();
        mSctxPassenger = new DidiSCTXRoutePassenger(context.getApplicationContext(), mMapView,
                key);
    }

    @Override
    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setNavigationLineMargin(left, top, right, bottom);
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor bmp) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setCarMarkerBitmap(Converter.toDidiBitmapDescriptor(bmp));
    }

    @Override
    public void setCarAnimateDuration(int carAnimateDuration) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setCarAnimateDuration(carAnimateDuration);
    }

    @Override
    public void setRouteChangeCallback(ISctxRouteChangeCallback callback) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setRouteChangeCallback(DiDiAdapter.convertRouteChangeCallback(callback));
    }

    /**
     * Converts the car, end and close points to engine LatLng and forwards to setOrderProperty.
     */
    @Override
    public void setOrderProperty(String orderid, int orderStage, int orderType,
            LatLng carPoint, LatLng endPoint, LatLng closePoint,
            String city, long estimate_arrive_time) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setOrderProperty(orderid,
                orderStage,
                orderType,
                Converter.toDidiLatLng(carPoint),
                Converter.toDidiLatLng(endPoint),
                Converter.toDidiLatLng(closePoint),
                city,
                estimate_arrive_time);
    }

    /**
     * Overload taking localDid and session, which routes to setOrderPropertyEX instead of
     * setOrderProperty.
     */
    @Override
    public void setOrderProperty(String orderid, int orderStage, int orderType,
            LatLng carPoint, LatLng endPoint, LatLng closePoint, String city,
            long estimate_arrive_time, String localDid, String session) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setOrderPropertyEX(orderid,
                orderStage,
                orderType,
                Converter.toDidiLatLng(carPoint),
                Converter.toDidiLatLng(endPoint),
                Converter.toDidiLatLng(closePoint),
                city,
                estimate_arrive_time,
                localDid,
                session);
    }

    /**
     * Like the first overload, with driverId passed through as the last argument.
     */
    @Override
    public void setOrderProperty(String orderid, int orderStage, int orderTyped,
            LatLng carPoint, LatLng endPoint, LatLng closePoint, String city,
            long estimate_arrive_time, String driverId) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setOrderProperty(orderid,
                orderStage,
                orderTyped,
                Converter.toDidiLatLng(carPoint),
                Converter.toDidiLatLng(endPoint),
                Converter.toDidiLatLng(closePoint),
                city,
                estimate_arrive_time,
                driverId);
    }

    /**
     * Carries both localDid/session and driverId, so it also uses setOrderPropertyEX.
     */
    @Override
    public void setOrderProperty(String orderid, int orderStage, int orderTyped,
            LatLng carPoint, LatLng endPoint, LatLng closePoint, String city,
            long estimate_arrive_time, String localDid, String session, String driverId) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setOrderPropertyEX(orderid,
                orderStage,
                orderTyped,
                Converter.toDidiLatLng(carPoint),
                Converter.toDidiLatLng(endPoint),
                Converter.toDidiLatLng(closePoint),
                city,
                estimate_arrive_time,
                localDid,
                session,
                driverId);
    }

    @Override
    public void show() {
        if (mSctxPassenger == null) {
            return;
        }

        mSctxPassenger.show();
    }

    @Override
    public void hide() {
        if (mSctxPassenger == null) {
            return;
        }

        mSctxPassenger.hide();
    }

    @Override
    public boolean isShown() {
        if (mSctxPassenger == null)
            return false;
        return mSctxPassenger.isShown();
    }

    @Override
    public void setGlobal(boolean isGlobal) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setGlobal(isGlobal);
        }
    }

    @Override
    public void setGlobalOmegaHashMapParams(java.util.Map<String, Object> mapParams) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setGlobalOmegaHashMapParams(mapParams);
        }
    }

    @Override
    public void setProductId(String pid) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setProductId(pid);
        }
    }

    @Override
    public void setCountryId(String cid) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setCountryId(cid);
        }
    }

    /**
     * Returns an empty array rather than null when there is no engine, so callers can read its
     * length without a null check.
     */
    @Override
    public byte[] getOrderRouteRequest() {
        if (mSctxPassenger == null) {
            return new byte[0];
        }
        return mSctxPassenger.getOrderRouteRequest();
    }

    @Override
    public void setOrderRouteResponse(byte[] data) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setOrderRouteResponse(data);
    }

    /**
     * The no-engine defaults are 0L here, 0 for the stage, ETA and distance getters, and null for
     * the driver position.
     */
    @Override
    public long getCurrentRouteId() {
        if (mSctxPassenger == null) {
            return 0L;
        }

        return mSctxPassenger.getCurrentRouteId();
    }

    @Override
    public int getOrderStage() {
        if (mSctxPassenger == null) {
            return 0;
        }

        return mSctxPassenger.getOrderStage();
    }

    /**
     * Converts the engine's position back to the common LatLng type.
     */
    @Override
    public LatLng getCurrentDriverPosition() {
        if (mSctxPassenger == null) {
            return null;
        }

        return Converter.toCommonLatLng(mSctxPassenger.getCurrentDriverPosition());
    }

    /**
     * Shuts down the engine before removing the car marker from mMap and emptying the cache. After
     * this, a later getCarMarker builds a fresh map and wrapper.
     */
    @Override
    public void destroy() {
        if (mSctxPassenger == null) {
            return;
        }

        mSctxPassenger.destroy();
        if(mMap!=null){
            mMap.removeElement(marker);
            marker=null;
        }
        if(mMarkerMap!=null){
            mMarkerMap.clear();
            mMarkerMap=null;
        }
    }

    @Override
    public int getLeftEta() {
        if (mSctxPassenger == null) {
            return 0;
        }
        return mSctxPassenger.getLeftEta();
    }

    @Override
    public int getLeftDistance() {
        if (mSctxPassenger == null) {
            return 0;
        }
        return mSctxPassenger.getLeftDistance();
    }

    /**
     * Returns the common wrapper for the engine's current car marker, creating and registering it
     * on a cache miss.
     */
    @Override
    public com.didi.common.map.model.Marker getCarMarker() {
        if (mSctxPassenger == null || mMapView == null) {
            return null;
        }
        if(mSctxPassenger.getCarMarker()==null){
            return null;
        }

        Marker didiMarker = mSctxPassenger.getCarMarker();
        if (didiMarker== null) {
            return null;
        }

        // Created lazily here rather than in the constructor.
        if(mMarkerMap==null){
            mMarkerMap=new HashMap<>();
        }


        // Lookup keyed by the engine marker object. On the first call it misses; later calls with
        // the same engine marker return the cached wrapper without touching the map.
        marker = mMarkerMap.get(didiMarker);
        if(marker==null) {

            // On a miss, the engine marker and its options are wrapped in a MarkerDelegate bound
            // to the map view's underlying map.
            MarkerDelegate markerDelegate = new MarkerDelegate(didiMarker,didiMarker.getOptions(),
                    mMapView.getMap());
            //这样可以删除之前车的点
            mMap.removeElementsByTag("CAR_SLIDING_MARKER_TAG");
            // The removal above empties the tag group first, so after this add the group holds
            // only the current car. For example, if the engine hands out a new marker, the old
            // wrapper leaves the map and the new one takes its place.
            marker = mMap.addMarkerToGroup("CAR_SLIDING_MARKER_TAG",
                    markerDelegate, Converter.toCommonMarkerOptions(didiMarker.getOptions(),mMapView.getContext()));
            // Caches the new wrapper so the next call for the same engine marker skips the add.
            mMarkerMap.put(didiMarker,marker);
        }

        return marker;

    }

    @Override
    public void zoomToNaviRoute() {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.zoomToNaviRoute();
    }

    @Override
    public void setNavLogger(NavLogger navLogger) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setNavLogger(DiDiAdapter.convertNavLogger(navLogger));

    }

    /**
     * Writes the static DidiSCTXConfig.BEST_BOUND_SWITCH, so the setting affects every instance
     * and applies even when no engine exists.
     */
    @Override
    public void setEraseHistoryTrack(boolean isEraseHistoryTrack) {

        DidiSCTXConfig.BEST_BOUND_SWITCH=isEraseHistoryTrack;
    }

    /**
     * Converts both the point list and the map elements to engine types before forwarding.
     */
    @Override
    public void zoomToNaviRoute(List<LatLng> points, List<IMapElement> elements) {
        if (mSctxPassenger == null) {
            return;
        }

        mSctxPassenger.zoomToNaviRoute(Converter.toDidiLatLngList(points), Converter.toDidiMapElements(elements));
    }

    @Override
    public void zoomToNaviRoute(List<LatLng> points) {
        if (mSctxPassenger == null) {
            return;
        }

        mSctxPassenger.zoomToNaviRoute(Converter.toDidiLatLngList(points));
    }

    /**
     * Unlike zoomToNaviRoute, this only stores the points and elements on the engine.
     */
    @Override
    public void setZoomPointsElements(List<LatLng> points, List<IMapElement> elements) {
        if (mSctxPassenger == null) {
            return;
        }

        mSctxPassenger.setZoomPointsElements(Converter.toDidiLatLngList(points), Converter.toDidiMapElements(elements));
    }

    @Override
    public void setZoomPoints(List<LatLng> points) {
        if (mSctxPassenger == null) {
            return;
        }

        mSctxPassenger.setZoomPoints(Converter.toDidiLatLngList(points));
    }

    @Override
    public void setTrafficDownloaderEnabled(boolean enabled) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setTrafficDownloaderEnabled(enabled);
    }

    @Override
    public void setRoutePersonalCallback(IRoutePersonalCallback callback) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setRoutePersonalCallback(DiDiAdapter.convertRoutePersonalCallback(callback));
    }

    @Override
    public void setClientVersion(String version) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setClientVersion(version);
    }

    @Override
    public void setPsgBizType(int type) {
        if (mSctxPassenger == null) {
            return;
        }
        mSctxPassenger.setPsgBizType(type);
    }

    @Override
    public void setDebugUrls(boolean open) {
        if (mSctxPassenger == null) {
            return;
        }
    }

    /**
     * The common auto-zoom flag maps onto the engine's setAutoZoomToLeftRoute.
     */
    @Override
    public void setAutoZoomToNaviRoute(boolean isNeed) {
        if (mSctxPassenger != null) {
            mSctxPassenger.setAutoZoomToLeftRoute(isNeed);
        }
    }

    /**
     * Reports true when there is no engine.
     */
    @Override
    public boolean isAutoZoomToNaviRoute() {
        if (mSctxPassenger != null) {
            return mSctxPassenger.isAutoZoomToLeftRoute();
        }
        return true;
    }

    @Override
    public void setOrderRouteResponse(byte[] data, boolean zoomToCarMarker) {
        if (mSctxPassenger == null) {
            return;
        }
    }

    /**
     * Returns -1 when there is no engine.
     */
    @Override
    public int getOrderRouteParseRet() {
        if (mSctxPassenger == null) {
            return -1;
        }
        return mSctxPassenger.getOrderRouteParseRet();
    }

    /**
     * Lifecycle calls are passed through only when the engine exists.
     */
    @Override
    public void onResume() {
        if (mSctxPassenger != null) {
            mSctxPassenger.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mSctxPassenger != null) {
            mSctxPassenger.onPause();
        }
    }

    @Override
    public void setAttachRouteCallback(IAttachRouteCallback attachRouteCallback) {
    }
    @Override
    public String getSubBubbleInfo(){
        return  mSctxPassenger.getSubBubbleInfo();
    }

    /**
     * Registers an engine callback that copies each PassPointInfo into a DidiPassPointInfo before
     * calling the common callback. The parameter is final so the anonymous class can capture it.
     */
    @Override
    public void setRoutePassPointInfoCallback(final ISctxRoutePassPointInfoCallback callback){
        if(mSctxPassenger != null){
            mSctxPassenger.setPassPointInfoCallback(new DidiSCTXRoutePassenger.DidiSctxRoutePassPointInfoCallback(){
                @Override
                public void onPassPointInfo(List<PassPointInfo> list){
                    // A null or empty engine list leaves this empty, and the common callback is
                    // still invoked with that empty list.
                    List<DidiPassPointInfo> didiPassPointInfos = new ArrayList<DidiPassPointInfo>();
                    if(list != null && list.size() > 0){
                        for(PassPointInfo i : list){
                            // Null entries are skipped, so an input of three items with one null
                            // yields two infos.
                            if(i != null){
                                // Copies order id, od type, latitude, longitude and point type
                                // field by field.
                                DidiPassPointInfo info = new DidiPassPointInfo();
                                info.setOrderId(i.getOrderId());
                                info.setOdType(i.getOdType());
                                info.setLat(i.getLat());
                                info.setLng(i.getLng());
                                info.setPointType(i.getPointType());
                                didiPassPointInfos.add(info);
                            }
                        }
                    }

                    callback.onPassPointInfoReceived(didiPassPointInfos);
                }
            });
        }
    }
}
