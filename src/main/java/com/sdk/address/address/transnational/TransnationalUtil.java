/*
 * Reports whether a POI's base info declares the "wgs84" coordinate type, ignoring case; a null
 * POI, null base info or null type gives false.
 */
package com.sdk.address.address.transnational;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

public class TransnationalUtil {

    public static boolean isWgs84(RpcPoi poi) {
        if (poi != null && poi.base_info != null) {
            RpcPoiBaseInfo baseInfo = poi.base_info;
            if ("wgs84".equalsIgnoreCase(baseInfo.coordinate_type)) {
                return true;
            }
        }
        return false;
    }

}
