/*
 * Builds reverse-geocoding request parameters for a target coordinate, reusing one static
 * ReverseGeoParam across all calls. Fields taken from the base provider are filled only on the
 * first call. Coordinates, coordinate type and poiId are overwritten on every call, so each caller
 * receives the same instance, and a later call changes what earlier callers hold.
 */
package com.didi.nav.driving.sdk.base.utils;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.base.spi.SelfDrivingProvider;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;

/**
 * 地址逆向解析参数
 */
public class ReverseGeoParamHelper {
    public static final String COORDINATE_TYPE = "gcj02";
    public static ReverseGeoParam sSharedParam;//从上次请求及更新数据
    public static ReverseGeoParam buildReverseGeoParam(LatLng curLatLng, LatLng target, String poiId) {
        // A null target returns null and leaves the shared object untouched.
        if (target == null) return null;

        if (sSharedParam == null) {
            sSharedParam = new ReverseGeoParam();
            sSharedParam.getUserInfoCallback = new UserInfoCallback();
            sSharedParam.mapType = "dmap";
            sSharedParam.requester_type = SelfDrivingProvider.getBaseProvider().getRequesterType();
            sSharedParam.accKey = SelfDrivingProvider.getBaseProvider().getAccKey();
            sSharedParam.productid = SelfDrivingProvider.getBaseProvider().getProductId();
            sSharedParam.lang = "zh-CN";
            sSharedParam.callerId = SelfDrivingProvider.getBaseProvider().getCallerId();
        }

        sSharedParam.coordinate_type = COORDINATE_TYPE;

        if (sSharedParam.targetAddress == null) {
            sSharedParam.targetAddress = new RpcPoiBaseInfo();
        }
        sSharedParam.targetAddress.lat = target.latitude;
        sSharedParam.targetAddress.lng = target.longitude;
        sSharedParam.targetAddress.coordinate_type = COORDINATE_TYPE;

        //当前位置不存在时，当前位置至少也应该是当前目的地
        if (curLatLng == null) {
            // With no current position, currentAddress points at the same object as targetAddress,
            // so both report the target's coordinates.
            sSharedParam.currentAddress = sSharedParam.targetAddress;
        } else {
            // A fresh object is used here so that it does not alias targetAddress.
            sSharedParam.currentAddress = new RpcPoiBaseInfo();
            sSharedParam.currentAddress.lat = curLatLng.latitude;
            sSharedParam.currentAddress.lng = curLatLng.longitude;
            sSharedParam.currentAddress.coordinate_type = COORDINATE_TYPE;
        }
        sSharedParam.poiId = poiId;
        return sSharedParam;
    }

}
