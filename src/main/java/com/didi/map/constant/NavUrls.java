/*
 * Builds the navigation service endpoint URLs once, when the class loads. Base hosts come from
 * system properties. The static block may then swap in test hosts based on ApolloHawaii flags,
 * pick the refresh host, and join each host with a fixed path into the URL fields. The build
 * methods read the host fields at call time, so the static block must set the hosts before it
 * calls them.
 */
package com.didi.map.constant;

import android.text.TextUtils;

import com.didi.map.common.ApolloHawaii;

public class NavUrls {
    public static String mapApiHost = host("hawaii.mapApiHost");
    public static String trafficRenderHost = host("hawaii.trafficRenderHost");

    public static String dolphinHost = host("hawaii.dolphinHost");

    /**
     * Set once in the static block: the static-domain host property when
     * ApolloHawaii.useStaticDomain() is true, otherwise whatever mapApiHost holds after any test
     * override.
     */
    public static final String refreshHost;

    public static String drawLineUrl;
    public static final String CROSS_MAP_URL;

    public static final String orderRouteUrl;
    /**
     * Assigned before the static block runs, because Java runs static initializers in textual
     * order; orderRouteUrl reads it there, so later changes do not reach orderRouteUrl.
     */
    public static String orderRoutePath = "/navi/v1/driver/orderroute/";
    public static final String trafficUrl;

    public static final String trafficV2Url;
    public static final String driverDidiRouteUrl;
    public static final String routeUrl;
    public static final String naviUrl;
    public static final String driverOrderDidiRouteUrl;

    public static final String dynamicEnlargePicUrl;
    public static final String enlargePicUrl;
    public static final String enlargePicMixUrl;
    public static final String selfDrivingUrl;
    public static final String selfDrivingRouteViewUrl;
    public static final String driverSelfDrivingUrl;
    public static final String driverSelfDrivingRouteViewUrl;
    public static final String driverTrafficUrl;
    public static final String dynamicTileUrl;
    public static final String dynamicLayerUrl;

    /** A host setting (system property key); unset, it points at this machine. */
    private static String host(String key) {
        return System.getProperty(key, "http://127.0.0.1");
    }

    public static String buildEnlargePicMixUrl() {
        // Uses its own flag and the test host setting, not the configured test address.
        if (ApolloHawaii.isUseTestUrlEnlargeV4()) {
            return host("hawaii.testApiHost") + "/navi/v1/driver/enlargepicmix";
        } else {
            // Depends on refreshHost, which is why the static block calls this method only after
            // it assigns that field.
            return refreshHost + "/navi/v1/driver/enlargepicmix";
        }
    }

    public static String buildEnlargePicUrl() {
        if (ApolloHawaii.isUseTestUrl()) {
            // In test mode mapApiHost may already hold the test address set by the static block.
            return mapApiHost + "/basemap/service/map/api/enlargepic";
        } else {
            return trafficRenderHost + "/map/enlargepic";
        }
    }

    public static String buildDynamicLayerUrl() {
        return trafficRenderHost + "/dynamic/layer";
    }

    public static String buildDynamicTileUrl() {
        if (ApolloHawaii.isUseTestUrl()) {
            String dynamicMapPath = ApolloHawaii.getDynamicMapPath();
            // TextUtils.isEmpty treats null and "" alike, so either falls back to the default tile
            // path rather than yielding the bare host.
            if (TextUtils.isEmpty(dynamicMapPath)) {
                dynamicMapPath = "/basemap/home/navi/service/dynamic/tile2";
            }
            return mapApiHost + dynamicMapPath;
        } else {
            return trafficRenderHost + "/dynamic/tile2";
        }
    }

    static {
        // Test mode replaces only mapApiHost and dolphinHost; trafficRenderHost keeps its property
        // value.
        if (ApolloHawaii.isUseTestUrl()) {
            String testUrlIP = ApolloHawaii.getTestUrlIP();
            // When no test address is configured, both hosts take the test host property instead.
            if (testUrlIP.equals("")) {
                mapApiHost = host("hawaii.testApiHost");
                dolphinHost = host("hawaii.testApiHost");
            } else {
                if (testUrlIP.startsWith("https")) {
                    mapApiHost = ApolloHawaii.getTestUrlIP();
                    dolphinHost = ApolloHawaii.getTestUrlIP();
                } else {
                    mapApiHost = ApolloHawaii.getTestUrlIP();
                    dolphinHost = ApolloHawaii.getTestUrlIP();
                }
            }
        }
        refreshHost = ApolloHawaii.useStaticDomain() ? host("hawaii.refreshHost") : mapApiHost;

        drawLineUrl = refreshHost + "/navi/drawline/";
        orderRouteUrl = mapApiHost + orderRoutePath;
        trafficUrl = refreshHost + "/navi/v1/traffic/";
        trafficV2Url = dolphinHost + "/navi/v2/traffic";
        driverDidiRouteUrl = mapApiHost + "/navi/v1/driver/didiroute/";
        routeUrl = mapApiHost + "/navi/v1/route/";
        naviUrl = mapApiHost + "/map/navi/";
        CROSS_MAP_URL = mapApiHost + "/map/crossmap";
        driverOrderDidiRouteUrl = mapApiHost + "/navi/v1/driver/order/didiroute/";

        dynamicEnlargePicUrl = mapApiHost + "/v1/DynamicEnLargePic";
        enlargePicUrl = buildEnlargePicUrl();
        enlargePicMixUrl = buildEnlargePicMixUrl();

        // useDolphinHost() decides the host for these two self-driving URLs; the driver variants
        // below always use dolphinHost.
        selfDrivingUrl = (ApolloHawaii.useDolphinHost() ? dolphinHost : mapApiHost) + "/navi/v2/selfdriving";
        selfDrivingRouteViewUrl = (ApolloHawaii.useDolphinHost() ? dolphinHost : mapApiHost) + "/navi/v2/selfdriving/routeview";

        driverSelfDrivingUrl = dolphinHost + "/navi/v2/driver/selfdriving";
        driverSelfDrivingRouteViewUrl = dolphinHost + "/navi/v2/driver/selfdriving/routeview";

        driverTrafficUrl = dolphinHost + "/navi/v2/driver/traffic";
        // These final fields keep the builder results from load time, while later calls to the
        // builders read the non-final hosts and can return different URLs if those hosts are
        // reassigned.
        dynamicTileUrl = buildDynamicTileUrl();
        dynamicLayerUrl = buildDynamicLayerUrl();
    }
}
