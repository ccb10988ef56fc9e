/*
 * Holds the parsed answer to a destination lookup: the country and city, fence and geofence tags,
 * minibus info, and candidate points from recommendations and reverse geocoding. The getters write
 * the response-level searchId onto each RpcPoi they hand out, and onto its base_info when
 * hasBaseInfo() is true, so each point carries the search it came from. They change the shared
 * point objects in place, so every later call sees the stamped values. resultIsFromGlobal is
 * transient, so Gson never reads or writes it.
 */
package com.sdk.poibase.model.endInfor;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;

public class DestinationPointInfo extends HttpResultBase{

    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("country_id")
    public int countryId = -1;
    @SerializedName("city")
    public String city;
    @SerializedName("city_id")
    public int cityId = -1;
    @SerializedName("hit_end_fence_info")
    public FenceInfo dropOffFenceInfoArray;
    @SerializedName("rec_end_points")
    public ArrayList<RpcPoi> recEndPoints;
    @SerializedName("rgeo_result")
    public ArrayList<RpcPoi> result;
    /**
     * Private so callers go through getDestinationPoint, which copies searchId onto it first.
     */
    @SerializedName("destination_point")
    private RpcPoi destinationPoint;
    @SerializedName("minibus_station_info")
    public MiniBusStationInfo miniBusStationInfo;
    @SerializedName("minibus_card_info")
    public MiniBusCardInfo miniBusCardInfo;
    @SerializedName("end_bottom_card_image")
    public String endBottomCardImage;
    @SerializedName("click_switch")
    public int isSupportHistory;

    /** Set on the client when the answer came from the global service. */
    public transient boolean resultIsFromGlobal;
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("lang")
    public String language;
    @SerializedName("park_info")
    public DestationParkInfor parkInfor;
    @SerializedName("location_tags")
    public ArrayList<String> geofenceTags;

    /**
     * Returns null when the response had no destination_point; otherwise it sets searchId on the
     * point and on its base_info, if present, before returning it.
     */
    public RpcPoi getDestinationPoint() {
        if (destinationPoint!=null){
            destinationPoint.searchId = searchId;
            if (destinationPoint.hasBaseInfo()){
                destinationPoint.base_info.searchId = searchId;
            }
        }
        return destinationPoint;
    }

    /**
     * 推荐点，优先取满足以下条件的：
     * 1. poi
     * 2. is_recommend_absorb = 1
     * 否则取 rgeo_result 的第一个
     */
    public RpcPoi getRecommendedPoint() {

        RpcPoi tempRecomPoint = null;

        // Takes the first recEndPoints entry whose base_info has is_recommend_absorb == 1.
        // Example: with [A without base_info, B with flag 1, C], A and B get searchId, B is
        // returned, and the break leaves C unstamped by this call.
        if (!CollectionUtil.isEmpty(recEndPoints)) {
            for (RpcPoi poi : recEndPoints) {
                poi.searchId = searchId;
                if(poi.hasBaseInfo()){
                    poi.base_info.searchId = searchId;
                }
                if(poi.hasBaseInfo() && poi.base_info.is_recommend_absorb == 1) {
                    tempRecomPoint = poi;
                    break;
                }
            }
        }

        // Falls back to the first rgeo_result point when no entry is flagged or recEndPoints is
        // null or empty. This path sets searchId only on the RpcPoi, not on its base_info.
        if (tempRecomPoint == null && !CollectionUtil.isEmpty(result)) {
            tempRecomPoint = result.get(0);
        }
        if (tempRecomPoint != null) {
            tempRecomPoint.searchId = searchId;
        }
        return tempRecomPoint;
    }

    public ArrayList<RpcPoi> getRecEndPoints() {
        if (CollectionUtil.isEmpty(recEndPoints)) {
            return recEndPoints;
        }

        for (RpcPoi poi : recEndPoints) {
            poi.searchId = searchId;
            if(poi.hasBaseInfo()){
                poi.base_info.searchId = searchId;
            }
        }
        return recEndPoints;
    }

    public ArrayList<RpcPoi> getResult() {
        if (CollectionUtil.isEmpty(result)) {
            return result;
        }

        for (RpcPoi poi : result) {
            poi.searchId = searchId;
            if(poi.hasBaseInfo()){
                poi.base_info.searchId = searchId;
            }
        }
        return result;
    }

    /**
     * Going through getResult() stamps every result point, not just the first. It returns null
     * when rgeo_result is null or empty.
     */
    public RpcPoi getFirstResult() {
        if (!CollectionUtil.isEmpty(getResult())) {
            return result.get(0);
        }
        return null;
    }

}
