package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One place as the POI service returns it: base_info (name, address, point, city), extend_info
 * (display extras) and the search it came from. Fields not in the JSON stay at their defaults.
 */
public class RpcPoi implements Serializable, Cloneable {
    @SerializedName("base_info")
    public RpcPoiBaseInfo base_info;
    @SerializedName("extend_info")
    public RpcPoiExtendInfo extend_info;
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("lang")
    public String lang;
    @SerializedName("sub_poi_list")
    public ArrayList<RpcPoi> sub_poi_list;
    @SerializedName("status")
    public int status;
    @SerializedName("special_poi_list")
    public String specialPoiList;
    @SerializedName("geofence")
    public int[] geofence;
    @SerializedName("request_source_type")
    public String request_source_type;
    @SerializedName("is_real_pic_type")
    public boolean isRealPicType;
    /** Set on the device only. */
    public transient boolean isLocal;
    public transient long saveTime;
    public transient long curTimeMills;
    public transient int poiFromType;

    public RpcPoi() {
    }

    public RpcPoi(RpcPoiBaseInfo baseInfo) {
        this.base_info = baseInfo;
    }

    public RpcPoi(RpcPoiBaseInfo baseInfo, RpcPoiExtendInfo extendInfo) {
        this.base_info = baseInfo;
        this.extend_info = extendInfo;
    }

    public boolean hasBaseInfo() {
        return base_info != null;
    }

    /** A base info with a point that is not (0, 0). */
    public boolean isBaseInfoValid() {
        return base_info != null && (base_info.lat != 0 || base_info.lng != 0);
    }

    public boolean isBaseInfoInvalid() {
        return !isBaseInfoValid();
    }

    public boolean isValid() {
        return isBaseInfoValid();
    }

    public boolean isInvalid() {
        return !isValid();
    }

    /** A recommended (absorbing) point chosen by the service. */
    /** A start point that cannot be picked (shown gray): it carries a start-invalid type. */
    public boolean isGrayPoint() {
        return extend_info != null && extend_info.startInvalidType != 0;
    }

    public boolean isRecommendPoi() {
        return base_info != null && base_info.is_recommend_absorb == 1;
    }

    public ArrayList<RpcPoi> getSubPoiList() {
        return sub_poi_list;
    }

    @Override
    public RpcPoi clone() {
        try {
            RpcPoi copy = (RpcPoi) super.clone();
            if (base_info != null) {
                copy.base_info = base_info.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "RpcPoi{base_info=" + base_info + ", searchId='" + searchId + "', lang='" + lang + "'}";
    }
}
