package com.didi.map.sdk.assistant.nav;

import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.List;

/**
 * self driving util
 */
public interface ISelfDrivingPageInfo {

    /**
     * 获得多点路由各个路点的集合
     */
    List<RpcPoiBaseInfo> getPois();

    /**
     * return end poi until now
     */
    RpcPoiBaseInfo getEndPoi();
    
    /**
     * return self driving page poi until now
     */
    RpcPoiBaseInfo getStartPoi();

    /**
     * Returns the order id tied to the current self-driving page, as a String.
     */
    String getOrderId();
}
