/*
 * Holds a Gson-mapped POI detail response and gives null-safe access to the nested base info's id
 * and coordinates.
 */
package com.sdk.poibase.poidetail;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

public class PoiDetailInfo extends HttpResultBase {
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("poi_info")
    public PoiDetailInfoData poiDetailInfoData;

    @Override
    public String toString() {
        return "PoiDetailInfo{" + "searchId='" + searchId + '\'' + ", poiDetailInfoData=" + poiDetailInfoData + '}';
    }

    /**
     * Returns 0 when poi_info or its base info is missing, so a missing point reads the same as a
     * real zero latitude; getLng does the same.
     */
    public double getLat(){
        double lat = 0;
        if(poiDetailInfoData != null && poiDetailInfoData.poiDetailBaseInfo != null){
            lat = poiDetailInfoData.poiDetailBaseInfo.lat;
        }
        return lat;
    }

    public double getLng(){
        double lng = 0;
        if(poiDetailInfoData != null && poiDetailInfoData.poiDetailBaseInfo != null){
            lng = poiDetailInfoData.poiDetailBaseInfo.lng;
        }
        return lng;
    }

    /**
     * Returns an empty string when the nesting is missing, but passes on whatever poi_id holds,
     * including null, when the nesting is present.
     */
    public String getPoiId(){
        String poiId = "";
        if(poiDetailInfoData != null && poiDetailInfoData.poiDetailBaseInfo != null){
            poiId = poiDetailInfoData.poiDetailBaseInfo.poi_id;
        }
        return poiId;
    }

    // poi_info不存在或者没有poi_id时，认为结果为空
    public boolean isPoiInfoEmpty(){
        if(poiDetailInfoData == null || poiDetailInfoData.poiDetailBaseInfo == null || TextUtils.isEmpty(poiDetailInfoData.poiDetailBaseInfo.poi_id)){
            return true;
        }
        return false;
    }

}
