/*
 * Holds the inputs of a reverse-geocoding request and turns them into a flat key-value map for
 * sending. Callers fill the public fields, then pass the object to the static buildParams. That
 * method adds fixed values and fills defaults for a missing map type, language and caller id. It
 * reads the user's token and id through the callback only at build time. A coordinate type set on
 * the target address takes precedence over the object's own.
 */
package com.sdk.poibase.model.reversegeo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.AddressGetUserInfoCallback;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ReverseGeoParam implements Serializable {
    public String accKey;
    public String mapType;
    public RpcPoiBaseInfo currentAddress;
    public RpcPoiBaseInfo targetAddress;
    /**
     * Sent as coordinate_type unless the target address carries a non-empty coordinate type of its
     * own.
     */
    public String coordinate_type = "gcj02";
    public String userLocAccuracy;
    public String userLocProvider;
    public String networkType;
    public String channel;
    public String poiId;
    public String lang;
    public String callerId;
    /**
     * Queried during buildParams for the token and user id; when this is null, neither key is
     * sent.
     */
    public AddressGetUserInfoCallback getUserInfoCallback;
    public String extend_param;
    public String passengerType;
    public String openId;
    public int productid;
    public String requester_type;
    public int transnationalType;

    /**
     * Lists only some fields, leaving out language, poi id, caller id, open id, passenger type and
     * requester type.
     */
    @Override
    public String toString() {
        return "reverseGeoParam{" +

                ", productid=" + productid +
                ", accKey='" + accKey + '\'' +
                ", mapType='" + mapType + '\'' +
                ", currentAddress=" + currentAddress +
                ", targetAddress=" + targetAddress +
                ", user_loc_accuracy=" + userLocAccuracy +
                ", userLocProvider=" + userLocProvider +
                ", networkType=" + networkType +
                ", channel=" + channel +
                ", extend_param=" + extend_param +
                ", transnationalType=" + transnationalType +
                '}';
    }

    /**
     * Builds a new map on each call. Keys backed by a null field are still put with a null value,
     * since HashMap accepts nulls. Token, user_id, passenger_type and poi_id are added only when
     * non-empty.
     */
    public static Map<String, Object> buildParams(Context context,
                                                  @NonNull ReverseGeoParam reverseGeoParam) {
        Map<String, Object> params = new HashMap<>();
        params.put("api_version", "1.0.3");
        if (reverseGeoParam.getUserInfoCallback != null) {
            String token = reverseGeoParam.getUserInfoCallback.getToken();
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            String uid = reverseGeoParam.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                params.put("user_id", uid);
            }
        }
        // An unset productid or transnationalType goes out as 0, the int default.
        params.put("product_id", reverseGeoParam.productid);
        params.put("acc_key", reverseGeoParam.accKey);
        // With a null context, app_version and app_id are left out entirely.
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            params.put("app_version", WsgSecInfo.appVersionName(applicationContext));
            params.put("app_id", WsgSecInfo.packageName(applicationContext));
        }
        params.put("platform", "2");
        // A null or empty map type falls back to dmap.
        if (!TextUtils.isEmpty(reverseGeoParam.mapType)) {
            params.put("map_type", reverseGeoParam.mapType);
        } else {
            params.put("map_type", "dmap");
        }
        // This is put before the target address check, so that check can overwrite it.
        params.put("coordinate_type", reverseGeoParam.coordinate_type);
        params.put("requester_type", reverseGeoParam.requester_type);
        // A null or empty language falls back to the current language held by LocaleCodeHolder at
        // build time.
        if (!TextUtils.isEmpty(reverseGeoParam.lang)) {
            params.put("lang", reverseGeoParam.lang);
        } else {
            params.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        }
        if (!TextUtils.isEmpty(reverseGeoParam.passengerType)) {
            params.put("passenger_type", reverseGeoParam.passengerType);
        }

        // Without a current address the user location keys are absent rather than zero.
        if (reverseGeoParam.currentAddress != null) {
            params.put("user_loc_lat", reverseGeoParam.currentAddress.lat);
            params.put("user_loc_lng", reverseGeoParam.currentAddress.lng);
        }

        if (reverseGeoParam.targetAddress != null) {
            params.put("select_lat", reverseGeoParam.targetAddress.lat);
            params.put("select_lng", reverseGeoParam.targetAddress.lng);
            // If the field is gcj02 and the target's type is empty, gcj02 stays; any non-empty
            // target type replaces it.
            if (!TextUtils.isEmpty(reverseGeoParam.targetAddress.coordinate_type)) {
                params.put("coordinate_type", reverseGeoParam.targetAddress.coordinate_type);
            }
        }

        params.put("openid", reverseGeoParam.openId);

        params.put("extend_param", reverseGeoParam.extend_param);
        params.put("user_loc_accuracy", reverseGeoParam.userLocAccuracy);
        params.put("user_loc_provider", reverseGeoParam.userLocProvider);
        params.put("networky_type", reverseGeoParam.networkType);
        params.put("channel", reverseGeoParam.channel);
        // A null or empty caller id falls back to map_default.
        if (!TextUtils.isEmpty(reverseGeoParam.callerId)) {
            params.put("caller_id", reverseGeoParam.callerId);
        } else {
            params.put("caller_id", "map_default");
        }

        if (!TextUtils.isEmpty(reverseGeoParam.extend_param)) {
            params.put("extend_param", reverseGeoParam.extend_param);
        }

        if (!TextUtils.isEmpty(reverseGeoParam.poiId)) {
            params.put("poi_id", reverseGeoParam.poiId);
        }

        params.put("transnational_type", reverseGeoParam.transnationalType);

        return params;
    }
}
