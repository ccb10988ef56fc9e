/*
 * Holds the shared parameters of a POI request and turns them into a key-to-value map for sending.
 * getCommonParams copies the set fields into a new HashMap and gives defaults for the main keys.
 * It leaves out optional keys whose values are empty. addCoordinateType can then be applied to
 * that map so an address's own coordinate type replaces the computed one. The static appVersion is
 * shared by every instance and is filled from the Context on first use.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * POI请求的公共参数
 */
public class CommonParam implements Serializable {

    /** 产品ID **/
    public int productid;

    /** 密钥 **/
    public String accKey;

    /** 地图类型 **/
    public String mapType;

    /** 坐标系类型 **/
    public String coordinateType;

    /** 调用者类型 **/
    public String requesterType;

    /** 调用者ID **/
    public String callerId;

    /** 语言 **/
    public String lang;

    /** token **/
    public String token;

    /** userId **/
    public String userId;

    /** phoneNum **/
    public String phoneNum;

    /** accessKeyId **/
    public String accessKeyId;

    /** 乘客类型 **/
    public String passengerType;

    /**
     * 是否海外，默认false
     */
    public boolean isGlobalRequest = false;

    /** 当前定位地址 **/
    public RpcPoiBaseInfo currentAddress;

    /** 当前选中点 **/
    public RpcPoiBaseInfo searchTargetAddress;

    /** 扩展参数 **/
    public String extendParam;

    /** 跨国类型 **/
    public int transnationalType;

    /**
     * Shared by all instances and filled lazily by getCommonParams, only while it is empty and a
     * non-null Context is given.
     */
    public static String appVersion;

    /**
     * 根据应用标识获取使用者类型
     */
    public static String getRequesterType(Context c) {

        // A null context, or a null id from WsgSecInfo.packageName, falls through to "1".
        if (c != null) {
            String appID = WsgSecInfo.packageName(c.getApplicationContext());
            if (appID != null) {
                if (appID.equals("com.sdu.didi.gsui")) {
                    return "2";
                } else if (appID.equals("com.didi.es.psngr")) {
                    return "3";
                }
            }
        }
        return "1";
    }

    /**
     * Builds a new map on each call. With a null Context, app_id is left out, appVersion is not
     * looked up, and requester_type falls back to "1" unless requesterType is set.
     */
    public Map<String, Object> getCommonParams(Context c) {
        HashMap<String, Object> map = new HashMap<>();

        // app_version 只获取一次
        if (TextUtils.isEmpty(appVersion) && c != null) {
            // If the lookup returns an empty name, appVersion stays empty and the lookup is tried
            // again on the next call.
            appVersion = WsgSecInfo.appVersionName(c.getApplicationContext());
        }
        // app_id
        if (c != null) {
            map.put("app_id", WsgSecInfo.packageName(c.getApplicationContext()));
        }

        // api_version
        map.put("api_version", Constant.apiVersion);

        // product id
        map.put("product_id", this.productid);

        // accKey
        map.put("acc_key", this.accKey);

        // app版本号
        map.put("app_version", appVersion);

        // 平台
        map.put("platform", "2");

        // mapType
        if (!TextUtils.isEmpty(mapType)) {
            map.put("map_type", mapType);
        } else {
            map.put("map_type", "dmap");
        }

        // 坐标系类型
        String coordType = isGlobalRequest ? "wgs84" : coordinateType;
        // isGlobalRequest forces "wgs84" and ignores coordinateType. Otherwise an empty
        // coordinateType gives "gcj02", e.g. isGlobalRequest false with coordinateType null sends
        // "gcj02".
        if (TextUtils.isEmpty(coordType)) {
            coordType = "gcj02";
        }
        map.put("coordinate_type", coordType);

        // 调用者类型
        if (!TextUtils.isEmpty(requesterType)) {
            map.put("requester_type", requesterType);
        } else {
            map.put("requester_type", getRequesterType(c));
        }

        // 多语言参数
        String lang = LocaleCodeHolder.getInstance().getCurrentLang();
        // The value comes from the LocaleCodeHolder singleton rather than this object's lang
        // field. The key is left out when that value is empty.
        if (!TextUtils.isEmpty(lang)) {
            map.put("lang", lang);
        }

        // callerId
        if (!TextUtils.isEmpty(callerId)) {
            map.put("caller_id", callerId);
        } else {
            map.put("caller_id", Constant.defaultCallerId);
        }

        if (!TextUtils.isEmpty(passengerType)) {
            map.put("passenger_type", passengerType);
        }

        //token
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }

        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }

        //扩展参数
        if (!TextUtils.isEmpty(extendParam)) {
            map.put("extend_params", extendParam);
        }

        // 当前定位地址非空，则将其经纬度保存
        if (currentAddress != null) {
            // user_loc_lat and user_loc_lng are sent only when a current location is known.
            map.put("user_loc_lat", currentAddress.lat);
            map.put("user_loc_lng", currentAddress.lng);
        }

        // 当前选择点非空，则将其经纬度保存
        if (searchTargetAddress != null) {
            // The selected point takes precedence. Without it, the current location is reused, so
            // select_lat and select_lng are always present.
            map.put("select_lat", searchTargetAddress.lat);
            map.put("select_lng", searchTargetAddress.lng);
        } else {
            // 选中点不存在，则用当前地址填充避免为空
            if(currentAddress != null) {
                map.put("select_lat", currentAddress.lat);
                map.put("select_lng", currentAddress.lng);
            } else {
                // With neither address set, both keys are sent as 0.0.
                map.put("select_lat", 0d);
                map.put("select_lng", 0d);
            }
        }

        // 666子sid参数
        if(this.productid == Constant.SidConverter.SID_666) {
            // Added only for the product whose id equals Constant.SidConverter.SID_666.
            map.put("sub_app_version_60", "v1");
        }

        // Sent for every product, alongside the optional sub_app_version_60.
        map.put("sub_app_version", "app_version_6_0");

        if (!TextUtils.isEmpty(accessKeyId)) {
            map.put("access_key_id", accessKeyId);
        } else {
            // An empty accessKeyId is sent as "2".
            map.put("access_key_id", "2");
        }

        //跨国类型
        map.put("transnational_type", transnationalType);

        // transnational_type is always present and is 0 when never assigned.
        return map;
    }

    /**
     * 用地址自带的coordinate_type覆盖map中的coordinate_type
     */
    public Map<String, Object> addCoordinateType(Map<String, Object> map) {
        // The selected point's own coordinate_type wins, then the current location's. If neither
        // has one, the map's existing coordinate_type is kept. The given map is changed in place,
        // must be non-null and mutable, and is returned as the same instance.
        if (searchTargetAddress != null && !TextUtils.isEmpty(searchTargetAddress.coordinate_type)) {
            map.put("coordinate_type", searchTargetAddress.coordinate_type);
        } else if (currentAddress != null && !TextUtils.isEmpty(currentAddress.coordinate_type)) {
            map.put("coordinate_type", currentAddress.coordinate_type);
        }

        return map;
    }

}
