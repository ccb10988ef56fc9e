/*
 * Routes station requests to whichever of two backends the proxy was built with. The Retrofit
 * NewRpcStationService gets sanitized parameters and goes through AbsServiceProxy.enqueue. The
 * legacy RpcStationService receives the map and callback unchanged.
 */
package com.sdk.poibase.carrot;

import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.poibase.model.commute.CommuteResult;
import com.sdk.poibase.model.station.AirportList;
import com.sdk.poibase.model.station.RpcStationService;

import java.util.Map;

/**
 * 站点服务RPC代理类
 * 根据构造参数使用新旧RPC
 */
public class RpcStationServiceProxy extends AbsServiceProxy {

    /**
     * Each constructor sets only one of these fields and leaves the other null. Both are public,
     * so assigning newService later takes priority over the legacy service.
     */
    public RpcStationService legacyService;
    public NewRpcStationService newService;

    public RpcStationServiceProxy(RpcStationService legacyService) {
        this.legacyService = legacyService;
    }

    public RpcStationServiceProxy(NewRpcStationService newService) {
        this.newService = newService;
    }

    public void getAirport(Map<String, Object> param, RpcService.Callback<AirportList> callback) {
        // When both services are null, the request is dropped and the callback is never invoked.
        // The new path rewrites the caller's map in place before sending it.
        if (newService != null) {
            sanitizeParams(param);
            enqueue(newService.getAirport(param), callback);
        } else if (legacyService != null) {
            legacyService.getAirport(param, callback);
        }
    }

    // 获取家和公司信息
    public void getHomeCompanyInfo(Map<String, Object> param, RpcService.Callback<CommuteResult> callback) {
        if (newService != null) {
            sanitizeParams(param);
            enqueue(newService.getHomeCompanyInfo(param), callback);
        } else if (legacyService != null) {
            // The legacy method for this request is named getHomeCommuteInfo, not
            // getHomeCompanyInfo.
            legacyService.getHomeCommuteInfo(param, callback);
        }
    }

    // 设置通勤信息
    public void setCommuteInfo(Map<String, Object> param, RpcService.Callback<CommuteResult> callback) {
        if (newService != null) {
            sanitizeParams(param);
            enqueue(newService.setCommute(param), callback);
        } else if (legacyService != null) {
            legacyService.setCommute(param, callback);
        }
    }

}
