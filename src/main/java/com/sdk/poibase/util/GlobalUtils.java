/*
 * Decides whether a request goes to the international API, the domestic one, or both. It combines
 * a per-request flag, a remote switch keyed by ApiName, the phone locale flag, and where the
 * device's cached reverse-geocoded fix lies.
 */
package com.sdk.poibase.util;

import android.content.Context;

import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

public class GlobalUtils {
    private static final String TAG = "GlobalUtils";

    /**
     * 根据开关和定位结果判断请求国际版还是国内版接口
     */
    public static ApiType getApiType(Context ctx, Boolean phoneLocale, Boolean isTransNationalRequest, ApiName apiName) {
        // The checks run in order, and the first failing one returns DOMESTIC. Only when the
        // request is international, the switch is on and the fix is abroad does phoneLocale
        // choose; for example, phoneLocale false gives TRANSNATIONAL_AND_DOMESTIC.
        if (!isTransNationalRequest) {
            // 如果不是支持国际化的请求，直接返回国内版类型
            return ApiType.DOMESTIC;
        } else if (!PoiBaseLibApolloUtil.isOverseaDomainEnabled(apiName.getApolloName())) {
            // 如果国际化请求没有获取到开关，直接返回国内版类型
            return ApiType.DOMESTIC;
        } else {
            if (isLocationInGlobal(ctx)) {
                // 获取开关成功，通过定位结果来判断是否定位在国外
                if (phoneLocale) {
                    PoiBaseLog.log(TAG, "getApiType apiname:" + apiName + "_type:" + ApiType.TRANSNATIONAL);
                    return ApiType.TRANSNATIONAL;
                } else {
                    PoiBaseLog.log(TAG, "getApiType apiname:" + apiName + "_type:" + ApiType.TRANSNATIONAL_AND_DOMESTIC);
                    return ApiType.TRANSNATIONAL_AND_DOMESTIC;
                }
            } else {
                PoiBaseLog.log(TAG, "getApiType apiname:" + apiName + "_type:" + ApiType.DOMESTIC);
                // 如果定位在国内，直接返回国内版类型
                return ApiType.DOMESTIC;
            }
        }
    }

    public static boolean isLocationInGlobal(Context context) {
        // No context, no location permission, or no usable reverse-geo result all count as domestic.
        if (context == null) {
            PoiBaseLog.log(TAG, "isLocInGlobal:context == null");
            return false;
        }

        if (Utils.isLocationPermissionOff(context)) {
            PoiBaseLog.log(TAG, "isLocInGlobal:无定位权限");
            return false;
        }

        // Reads the location manager's reverse-geo result; only its first entry is checked.
        ReverseGeoResult location = DIDILocationManager.getInstance(context).getReverseGeoResult();
        if (location != null && !CollectionUtil.isEmpty(location.rego_result) && location.rego_result.get(0).base_info != null) {
            // A wgs84 coordinate type marks the fix as abroad; gcj02 or any other value counts as
            // domestic.
            boolean locIsInGlobal = "wgs84".equals(location.rego_result.get(0).base_info.coordinate_type);
            PoiBaseLog.log(TAG, "isLocInGlobal:" + (locIsInGlobal ? "国外" : "国内"));
            return locIsInGlobal;
        } else {
            PoiBaseLog.log(TAG, "isLocInGlobal:无定位结果");
            return false;
        }
    }
}
