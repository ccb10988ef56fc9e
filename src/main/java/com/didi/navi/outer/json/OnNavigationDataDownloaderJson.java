package com.didi.navi.outer.json;

/**
 * Route data source of the navigation engine: builds the route request and takes the raw route
 * answer the request brought back.
 */
public interface OnNavigationDataDownloaderJson {

    void onRouteDataDownloaded(byte[] netContent) throws Exception;

    DriverRouteParamReq buildRouteParam();
}
