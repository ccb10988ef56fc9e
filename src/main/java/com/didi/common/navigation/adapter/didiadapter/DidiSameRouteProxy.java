/*
 * Supplies DIDI same-route matching with a route request builder and a decoded route.
 * createNavigationData records the GPS fix, current position, route points and driver data in
 * fields and returns one cached downloader. When asked, the downloader's buildRouteParam turns
 * those fields into a DriverRouteParamReq. Its onRouteDataDownloaded parses the protobuf response
 * with Wire and passes it to buildPlanner, which decodes the route into a planner read through
 * getPlanner. startMatching drops the planner, and stopMatching drops the downloader and driver
 * data, so the next createNavigationData builds a new downloader.
 */
package com.didi.common.navigation.adapter.didiadapter;

import android.content.Context;

import com.didi.map.outer.model.LatLng;
import com.didi.map.sdk.proto.driver.DiffGeoPoints;
import com.didi.map.sdk.proto.driver.DriverOrderRouteRes;
import com.didi.map.travel.DriverProperty;
import com.didi.map.travel.SameRouteAdapter;
import com.didi.navi.outer.json.DriverRouteParamReq;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationNodeDescriptor;
import com.didi.navi.outer.navigation.OnNavigationPlanner;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class DidiSameRouteProxy implements SameRouteAdapter {

    /**
     * Created on the first createNavigationData and reused until stopMatching clears it.
     */
    public OnNavigationDataDownloaderJson downloader = null;
    public OnNavigationPlanner planner = null;
    public Context context;

    public DidiSameRouteProxy() {
    }

    /**
     * NetUtils is initialised with the application context only when a context is given; the
     * no-argument constructor skips it.
     */
    public DidiSameRouteProxy(Context context) {
        this.context = context;
        if (context != null) {
            NetUtils.init(context.getApplicationContext());
        }
    }

    // 这些值在createNavigationData时填充，构造路线请求参数时使用
    public NavigationGpsDescriptor gpsDescriptor;
    public LatLng position;
    public List<LatLng> routePoints;
    public DriverProperty driverProperty;

    /**
     * Repeated calls overwrite the fields and return the same downloader, which sees the new
     * values because buildRouteParam reads the fields when it runs.
     */
    @Override
    public OnNavigationDataDownloaderJson createNavigationData(NavigationGpsDescriptor descriptor, LatLng curLatLng, List<LatLng> routePoints, DriverProperty properties) {
        this.gpsDescriptor = descriptor;
        this.position = curLatLng;
        this.routePoints = routePoints;
        this.driverProperty = properties;
        if (this.downloader == null) {
            this.downloader = new OnNavigationDataDownloaderJson() {

                @Override
                public void onRouteDataDownloaded(byte[] netContent) throws Exception {
                    DriverOrderRouteRes driverOrderRouteRes = null;
                    try {
                        // A parse failure returns without touching the planner, so getPlanner
                        // keeps its previous value.
                        driverOrderRouteRes = new Wire().parseFrom(netContent, DriverOrderRouteRes.class);
                    } catch (Exception e) {
                        new StringBuilder("driver-mDownloader-doRouteGet-Exception2, ").append(e.toString());
                        return;
                    }
                    if (driverOrderRouteRes == null) {
                        return;
                    }
                    buildPlanner(driverOrderRouteRes);
                }

                @Override
                public DriverRouteParamReq buildRouteParam() {
                    NavigationGpsDescriptor positionDescriptor = null;
                    // Only latitude and longitude are copied into fresh descriptors, so the
                    // request does not hold the stored descriptor object.
                    NavigationGpsDescriptor navigationGpsDescriptor = null != DidiSameRouteProxy.this.gpsDescriptor ? new NavigationGpsDescriptor() : null;
                    if (null != DidiSameRouteProxy.this.gpsDescriptor) {
                        navigationGpsDescriptor.latitude = DidiSameRouteProxy.this.gpsDescriptor.latitude;
                        navigationGpsDescriptor.longitude = DidiSameRouteProxy.this.gpsDescriptor.longitude;
                    }

                    if (null != DidiSameRouteProxy.this.position) {
                        positionDescriptor = new NavigationGpsDescriptor();
                        positionDescriptor.latitude = DidiSameRouteProxy.this.position.latitude;
                        positionDescriptor.longitude = DidiSameRouteProxy.this.position.longitude;
                    }
                    DriverRouteParamReq.Builder builder = new DriverRouteParamReq.Builder();
                    // Without driver data, driver id, plate, name and update time are sent as
                    // empty strings; a missing global order id is also sent as an empty string.
                    builder.setDriverId(null != DidiSameRouteProxy.this.driverProperty ? DidiSameRouteProxy.this.driverProperty.driverId : "")
                            .setPlateNumber(null != DidiSameRouteProxy.this.driverProperty ? DidiSameRouteProxy.this.driverProperty.carPlate : "")
                            .driverName(null != DidiSameRouteProxy.this.driverProperty ? DidiSameRouteProxy.this.driverProperty.driverName : "")
                            .updateTime(null != DidiSameRouteProxy.this.driverProperty ? String.valueOf(DidiSameRouteProxy.this.driverProperty.updateTime) : "")
                            .gpsPoint(navigationGpsDescriptor)
                            .positionPoint(positionDescriptor)
                            .setOrderId((null != NavigationGlobal.getOrderId()) ? NavigationGlobal.getOrderId() : "")
                            .travelMode(DidiSameRouteProxy.this.getTravelMode())
                    ;
                    return builder.build();
                }
            };
        }

        return this.downloader;
    }

    @Override
    public OnNavigationPlanner getPlanner() {
        return planner;
    }

    @Override
    public void startMatching() {
        // getPlanner returns null from here until a new response has been decoded.
        this.planner = null;
    }

    @Override
    public void stopMatching() {
        this.driverProperty = null;
        this.downloader = null;
    }

    public final void buildPlanner(DriverOrderRouteRes res) {
        // Responses with zero or several route geometries are ignored and leave the planner as it
        // was.
        if (res.routeGeos.size() != 1) {
            return;
        }

        final List<DiffGeoPoints> geoPoints = res.routeGeos;
        DiffGeoPoints points = geoPoints.get(0);
        if (points == null) {
            return;
        }

        final List<LatLng> latLngs = new ArrayList<>();

        // If base is null, the differences accumulate from zero.
        double lat = 0;
        double lng = 0;

        // 坐标由基点加差分累加还原
        if (null != points.base) {
            // Coordinates are kept in scaled units and divided by 100000 for each LatLng; a base
            // latitude of 3990000 gives 39.9.
            lat = points.base.lat.floatValue();
            lng = points.base.lng.floatValue();
            final LatLng latLng = new LatLng(lat / 100000.0, lng / 100000.0);
            latLngs.add(latLng);
        }


        // Differences are applied only when both lists exist and have equal length; otherwise the
        // route has just the base point. Each difference is divided by 100 before being added, so
        // a dlat of 150 moves the example latitude to 3990001.5, that is 39.900015.
        if (points.dlats != null && points.dlngs != null && points.dlats.size() == points.dlngs.size()) {
            for (int i = 0; i < points.dlats.size(); i++) {
                lat += points.dlats.get(i).intValue() / 100.0;
                lng += points.dlngs.get(i).intValue() / 100.0;
                final LatLng latLng = new LatLng(lat / 100000.0, lng / 100000.0);
                latLngs.add(latLng);
            }
        }

        final List<NavigationNodeDescriptor> nodes = new ArrayList<>();

        final NavigationNodeDescriptor nodeDescriptor = new NavigationNodeDescriptor();
        nodeDescriptor.coorIndex = res.curDstRouteGeoIndex;

        // The target point is set only for an index inside the decoded list; the node is added
        // either way, possibly without a target.
        if (nodeDescriptor.coorIndex >= 0 && nodeDescriptor.coorIndex < latLngs.size()) {
            nodeDescriptor.targetPoint = latLngs.get(nodeDescriptor.coorIndex);
        }

        nodes.add(nodeDescriptor);

        // The planner returns the same list instances on each call, not copies.
        this.planner = new OnNavigationPlanner() {

            @Override
            public List<NavigationNodeDescriptor> getNavigationNodes() {
                return nodes;
            }

            @Override
            public List<LatLng> getLatLngs() {
                return latLngs;
            }
        };

    }

    /**
     * Constant sent as travelMode in every route request.
     */
    public int getTravelMode() {
        return 2;
    }

}
