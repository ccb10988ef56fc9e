/*
 * Holds the parsed answer to an end-point request: country and city data, the end fence, geofence,
 * station and special-point guidance, and several lists of candidate points. getFirstResult,
 * getResult and getRecEndPoints set the response-level searchId on each RpcPoi they return, in
 * place. Unlike DestinationPointInfo, they never touch base_info. recDestination and the other
 * fields are read directly and are not stamped.
 */
package com.sdk.poibase.model.endpoint;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.GeoFence;
import com.sdk.poibase.model.poi.SpecialPoiGuidance;
import com.sdk.poibase.model.poi.StationInfo;

import java.util.ArrayList;

public class EndPointInfo extends HttpResultBase{

    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("canonical_country_code")
    public String canonicalCountryCode;
    @SerializedName("country_id")
    public int countryId = -1;
    @SerializedName("city")
    public String city;
    @SerializedName("city_id")
    public int cityId = -1;
    @SerializedName("rec_end_fence_info")
    public FenceInfo endFenceInfo;
    @SerializedName("rec_end_points")
    public ArrayList<RpcPoi> recEndPoints;
    @SerializedName("rec_destination")
    public ArrayList<RpcPoi> recDestination;
    @SerializedName("rgeo_result")
    public ArrayList<RpcPoi> result;
    @SerializedName("minibus_station_info")
    public MiniBusStationInfo miniBusStationInfo;
    @SerializedName("minibus_card_info")
    public MiniBusCardInfo miniBusCardInfo;
    @SerializedName("geofence")
    public GeoFence geoFence;
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("lang")
    public String language;
    @SerializedName("location_tags")
    public ArrayList<String> geofenceTags;

    /**
     * 0：默认值
     * */
    @SerializedName("rec_ripple")
    public int recomRipple = 0;

    @SerializedName("main_scene_show_station_info")
    public int showStationInfo;

    @SerializedName("station_info")
    public StationInfo stationInfo;

    @SerializedName("special_poi_info")
    public SpecialPoiGuidance specialPoiGuidance;

    @SerializedName("special_poi_list")
    public String specialPoiList;


    /**
     * Stamps only the first rgeo_result point, not the whole list. It returns null when the list
     * is null or empty.
     */
    public RpcPoi getFirstResult() {
        RpcPoi poi = null;
        if (!CollectionUtil.isEmpty(result)) {
            poi = result.get(0);
        }
        if (poi != null) {
            poi.searchId = searchId;
        }
        return poi;
    }

    /**
     * A null or empty list is returned unchanged. Otherwise each point gets searchId and the same
     * list object is returned.
     */
    public ArrayList<RpcPoi> getResult() {
        if (CollectionUtil.isEmpty(result)) {
            return result;
        }

        for (RpcPoi poi : result) {
            poi.searchId = searchId;
        }
        return result;
    }

    /**
     * Works like getResult for rec_end_points.
     */
    public ArrayList<RpcPoi> getRecEndPoints() {
        if (CollectionUtil.isEmpty(recEndPoints)) {
            return recEndPoints;
        }

        for (RpcPoi poi : recEndPoints) {
            poi.searchId = searchId;
        }
        return recEndPoints;
    }
}
