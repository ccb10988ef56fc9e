/*
 * Holds the inputs of a POI lookup and turns them into two request maps: buildRequestParams
 * gathers product, app, map, coordinate, user-location and caller entries, and buildPoiInfoParams
 * wraps a ready poi_info string alone. Each method creates a new HashMap per call and reads only
 * the public fields, so callers set those fields first and then build. Blank acc_key, map_type and
 * caller_id get defaults, while most other optional strings are left out when empty.
 */
package com.sdk.poibase.model.poi;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.SidConverter;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.FenceUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.io.Serializable;
import java.util.HashMap;

public class PoiInfoParam implements Serializable {

    //必传参数
    public int productid;
    public String acckey;

    //非必传参数
    public boolean isPassenger = true;
    public String callerId;
    public String mapSdkType; //地图sdk类型，未设置时为dmap
    public String coordinateType; // 坐标类型，gcj02代表国测局坐标系，wgs84代表 gps 原始坐标系
    public double reverseLng; // 从地图选点的经度（选点逆地址解析时传递）
    public double reverseLat; // 从地图选点的纬度（选点逆地址解析时传递）
    public double userLng;
    public double userLat;
    public long userLocalTimestamp;
    public float accuracy;
    public String provider;
    public String passengerId; //UID
    public boolean isFirstLaunch; //是否是首次启动app进入地图页面
    public boolean isFilterRecom;
    public boolean isFence; //是否过围栏，是否使用用户位置过围栏
    public int strategy = 0;  //用户指定的国测局还是gps坐标系的坐标，0：需要自适应，1：指定国测局，2：pgs
    public String maplevel; //地图级别'18'，通常在17-20
    public String token; //一口价透传
    public int filterRec;
    public long departureTime;
    public String lang;
    public String passengerType;
    public String wifiInfor;
    public String requsterType;
    public String requestSrcType;
    public String phoneNum;
    public String userId;
    public String extendParams;//扩展字段

    /**
     * Encodes flags as the integers the request expects, e.g. true gives 1 and false gives 0.
     */
    public static int boolToInt(boolean bool) {
        return bool ? 1 : 0;
    }

    /**
     * 描述：构建request请求中需要的common参数项
     */
    public HashMap<String, Object> buildRequestParams(Context appContext) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_version", "1.0.3");
        params.put("product_id", productid);
        // A blank acckey is derived from productid through SidConverter.bizIdToAcckey.
        if (TextUtils.isEmpty(acckey)) {
            params.put("acc_key", SidConverter.bizIdToAcckey(productid));
        } else {
            params.put("acc_key", acckey);
        }

        //安全SDK获取本机的appVersion和appId
        if (appContext != null) {
            // Both app entries are read through the application context and are skipped entirely
            // when appContext is null.
            params.put("app_version", WsgSecInfo.appVersionName(appContext.getApplicationContext()));
            params.put("app_id", WsgSecInfo.packageName(appContext.getApplicationContext()));
        }
        if (!TextUtils.isEmpty(passengerType)) {//乘客类型，透传
            params.put("passenger_type", passengerType);
        }
        //sdk请求表示
        params.put("platform", "2");
        //地图SDK类型
        if (!TextUtils.isEmpty(mapSdkType)) {
            params.put("map_type", mapSdkType);
        } else {
            params.put("map_type", "dmap");
        }
        // 坐标类型
        // 如果定位点在港澳台、海外，自动修改为wgs84
        if (!TextUtils.isEmpty(coordinateType)) {
            // The area check uses the user location, not the picked point; when coordinateType is
            // empty no coordinate_type key is sent at all, even inside such an area.
            String coordinateType_Old = FenceUtil.isWgs84Area(userLng,userLat) ? "wgs84" : coordinateType;
            params.put("coordinate_type", coordinateType_Old);
        }

        // 请求类型
        if (!TextUtils.isEmpty(requsterType)) {
            params.put("requester_type", requsterType);
        }

        // Always sent, as 0.0 when no point was picked on the map.
        params.put("select_lng",reverseLng);
        params.put("select_lat",reverseLat);
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // user_id prefers userId and falls back to passengerId; with both empty the key is
        // omitted.
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        } else {
            if (!TextUtils.isEmpty(passengerId)) {
                params.put("user_id", passengerId);
            }
        }
        // Put even when lang is null, so the key is always present.
        params.put("lang",lang);

        // The user-location block is sent when either provider is non-empty or accuracy is
        // non-zero: provider null with accuracy 0 sends none of it, while accuracy 12.5 sends lng,
        // lat, accuracy and a possibly null provider.
        if (!TextUtils.isEmpty(provider) || Float.compare(accuracy, 0) != 0) {
            params.put("user_loc_lng", userLng);
            params.put("user_loc_lat", userLat);
            params.put("user_loc_accuracy", accuracy);
            params.put("user_loc_provider", provider);

            // The timestamp is added only when positive, converted from milliseconds by
            // formatMillisAsSeconds.
            if (userLocalTimestamp > 0) {
                //本地起来定位时间
                params.put("user_loc_timestamp", PoiBaseLibCommonUtil.formatMillisAsSeconds(userLocalTimestamp));
            }
        }
        params.put("is_first_launch", boolToInt(isFirstLaunch));
        params.put("filter_rec",filterRec);
        params.put("is_fence", boolToInt(isFence));

        //乘客id
        if (!TextUtils.isEmpty(passengerId)) {
            params.put("passenger_id", passengerId);
        }

        //出发时间
        params.put("departure_time", departureTime);
        if (!TextUtils.isEmpty(requestSrcType)) {
            params.put("request_source_type", requestSrcType);
        }

        // Falls back to "map_default" when callerId is empty, so caller_id is always present.
        if (!TextUtils.isEmpty(callerId)) {
            params.put("caller_id", callerId);
        } else {
            params.put("caller_id", "map_default");
        }

        if (!TextUtils.isEmpty(extendParams)) {
            params.put("extend_params", extendParams);
        }

        return params;
    }

    /**
     * 描述：构建poi_info参数
     */
    public HashMap<String, Object> buildPoiInfoParams(String poiInfostr) {
        // Returns an empty map for a null or empty string, never a map holding an empty poi_info.
        HashMap<String, Object> params = new HashMap<>();

        if (!TextUtils.isEmpty(poiInfostr)) {
            params.put("poi_info", poiInfostr);
        }

        return params;
    }

    @Override
    public String toString() {
        // Debug text leaves out callerId, passengerType, wifiInfor, phoneNum, userId,
        // requestSrcType's neighbours aside, and extendParams.
        return "PoiInfoParam{" +
                "productid=" + productid +
                ", acckey='" + acckey + '\'' +
                ", isPassenger=" + isPassenger +
                ", mapSdkType='" + mapSdkType + '\'' +
                ", coordinateType='" + coordinateType + '\'' +
                ", reverseLng=" + reverseLng +
                ", reverseLat=" + reverseLat +
                ", userLng=" + userLng +
                ", userLat=" + userLat +
                ", userLocalTimestamp=" + userLocalTimestamp +
                ", accuracy=" + accuracy +
                ", provider='" + provider + '\'' +
                ", passengerId='" + passengerId + '\'' +
                ", isFirstLaunch=" + isFirstLaunch +
                ", isFilterRecom=" + isFilterRecom +
                ", isFence=" + isFence +
                ", strategy=" + strategy +
                ", maplevel='" + maplevel + '\'' +
                ", token='" + token + '\'' +
                ", filterRec=" + filterRec +
                ", departureTime=" + departureTime +
                ", lang='" + lang + '\'' +
                ", requsterType='" + requsterType + '\'' +
                ", requestSrcType='" + requestSrcType + '\'' +
                '}';
    }
}
