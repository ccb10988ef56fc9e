/*
 * Builds an RpcPoiWithParent whose currentPoi copies the basic fields of the end POI in an
 * EndPoiData, and returns null for null input.
 */
package com.didi.address.util;

import com.didi.map.sdk.assistant.action.bean.EndPoiData;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.search.RpcPoiWithParent;

import org.jetbrains.annotations.Nullable;

public final class DataConvertUtilKt {

    @Nullable
    public static final RpcPoiWithParent toRpcPoiWithParent(@Nullable EndPoiData endPoiData) {
        // A non-null endPoiData must have a non-null end_poi and base_info, since both are read
        // without checks.
        if (endPoiData != null) {
            RpcPoiWithParent rpcPoi = new RpcPoiWithParent();
            rpcPoi.currentPoi = new RpcPoi();
            // Each call creates a new RpcPoi and RpcPoiBaseInfo, so these are not shared with
            // endPoiData; only currentPoi is set on the wrapper.
            rpcPoi.currentPoi.base_info = new RpcPoiBaseInfo();

            rpcPoi.currentPoi.base_info.poi_id = endPoiData.end_poi.base_info.poi_id;
            rpcPoi.currentPoi.base_info.displayname = endPoiData.end_poi.base_info.displayname;
            rpcPoi.currentPoi.base_info.address = endPoiData.end_poi.base_info.address;
            rpcPoi.currentPoi.base_info.addressAll = endPoiData.end_poi.base_info.addressAll;
            rpcPoi.currentPoi.base_info.lat = endPoiData.end_poi.base_info.lat;
            rpcPoi.currentPoi.base_info.lng = endPoiData.end_poi.base_info.lng;
            rpcPoi.currentPoi.base_info.srctag = endPoiData.end_poi.base_info.srctag;
            rpcPoi.currentPoi.base_info.city_name = endPoiData.end_poi.base_info.city_name;
            rpcPoi.currentPoi.base_info.city_id = endPoiData.end_poi.base_info.city_id;
            // The source field country_id maps to countryId; base_info fields not listed here keep
            // whatever a new RpcPoiBaseInfo starts with.
            rpcPoi.currentPoi.base_info.countryId = endPoiData.end_poi.base_info.country_id;

            return rpcPoi;
        }
        return null;
    }
}
