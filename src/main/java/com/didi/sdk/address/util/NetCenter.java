package com.didi.sdk.address.util;

/**
 * net center
 */
public class NetCenter {

    /**
     * Fixed hosts; getUrl and getPoiServiceUrl always return these constants.
     */
    private static final String ADDRESS_URL_RELEASE = "https://common-api.example";
    // 和POI 对应的网络服务
    private static final String ADDRESS_URL_POI_SERVICE_RELEASE = "https://poi-service.example";

    public static String getUrl() {
        return  ADDRESS_URL_RELEASE;
    }

    public static String getPoiServiceUrl() {
        return ADDRESS_URL_POI_SERVICE_RELEASE;
    }

}
