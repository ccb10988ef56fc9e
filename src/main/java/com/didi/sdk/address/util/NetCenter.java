package com.didi.sdk.address.util;

/**
 * net center
 */
public class NetCenter {

    /**
     * The release hosts; the settings "address.url" and "address.poi.url" (system properties) point
     * the requests at another server.
     */
    private static final String ADDRESS_URL_RELEASE = "https://common-api.example";
    // 和POI 对应的网络服务
    private static final String ADDRESS_URL_POI_SERVICE_RELEASE = "https://poi-service.example";

    public static String getUrl() {
        return System.getProperty("address.url", ADDRESS_URL_RELEASE);
    }

    public static String getPoiServiceUrl() {
        return System.getProperty("address.poi.url", ADDRESS_URL_POI_SERVICE_RELEASE);
    }

}
