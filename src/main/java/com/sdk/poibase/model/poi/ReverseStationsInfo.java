/*
 * Answer of the start-point lookup for a pin: result holds the start points under it,
 * recStartPoints the recommended ones, rgeoResult the reverse-geocoded places, plus fences,
 * station data in three versions and the cards and texts to show. Gson fills every field from its
 * key, and a missing key leaves objects and lists null and numbers at 0. The getters only read
 * these lists: getStartPoi and getRgeoPoi take the first entry, getAdsorbPoi scans recStartPoints,
 * and the remaining getters are aliases returning the same objects.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.PickupGuidePicCard;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import java.io.Serializable;
import java.util.ArrayList;

/** Answer of the start-info call: the start points under the pin, recommended points, fences, stations and the cards to show. */
public class ReverseStationsInfo extends HttpResultBase {
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("lang")
    public String language;
    @SerializedName("city")
    public String city;
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("country_id")
    public int countryId;
    @SerializedName("country_code")
    public String countryCode;
    /**
     * The first entry is the start point that getStartPoi and getDefaultStartPoi return.
     */
    @SerializedName("result")
    public ArrayList<RpcPoi> result;
    /**
     * Scanned in order by getAdsorbPoi; getRecommendPois and getRecommendPoiList hand out this
     * same list.
     */
    @SerializedName("rec_start_points")
    public ArrayList<RpcPoi> recStartPoints;
    @SerializedName("rec_destination")
    public ArrayList<RpcPoi> recDestination;
    @SerializedName("gray_start_points")
    public ArrayList<RpcPoi> grayStartPoints;
    @SerializedName("rgeo_result")
    public ArrayList<RpcPoi> rgeoResult;
    @SerializedName("special_poi_list")
    public String specialPoiList;
    @SerializedName("line_type")
    public String lineType;
    @SerializedName("fence_list")
    public ArrayList<FenceInfo> fenceList;
    @SerializedName("start_fence_info")
    public FenceInfo startFenceInfo;
    @SerializedName("geofence")
    public GeoFence geoFence;
    @SerializedName("geofence_tags")
    public ArrayList<String> geofenceTags;
    @SerializedName("station_info")
    public StationInfo stationInfo;
    /**
     * Each station version has its own key and type; the three are read independently and none
     * falls back to another.
     */
    @SerializedName("station_info_v2")
    public StationV2Info stationInfoV2;
    @SerializedName("station_info_v3")
    public StationV3Info stationInfoV3;
    /**
     * Top-level flag from show_station_info; StationInfo holds its own field under the same key,
     * read separately.
     */
    @SerializedName("show_station_info")
    public int showStationInfo;
    @SerializedName("minibus_station_info")
    public MiniBusStationInfo miniBusStationInfo;
    @SerializedName("minibus_card_info")
    public MiniBusCardInfo miniBusCardInfo;
    /** Raw JSON; the departure address parses it. */
    @SerializedName("pickup_extend_info")
    public String pickupExtendInfo;
    @SerializedName("pickup_guide_pic_card")
    public PickupGuidePicCard pickupGuidePicCard;
    @SerializedName("departure_rec_card_info")
    public PickUpShiftBoxInfo depatureRecCardInfor;
    @SerializedName("special_poi_guidance")
    public SpecialPoiGuidance specialPoiGuidance;
    @SerializedName("drag_border_info")
    public DragBorderInfo dragBorderInfo;
    @SerializedName("car_pool_extra_msg")
    public String carPoolExtraMsg;
    @SerializedName("reset_button_text")
    public String resetButtonText;
    @SerializedName("start_bottom_card_image")
    public String startBottomCardImage;
    @SerializedName("recom_ripple")
    public int recomRipple;
    @SerializedName("is_show_passenger_guide")
    public int isShowPassengerGuide;
    /**
     * A JSON boolean, while recomRipple and isShowPassengerGuide above are read as ints.
     */
    @SerializedName("is_cold_start_address")
    public boolean isColdStartAddress;
    /** The start point under the pin: the first result. */
    public RpcPoi getStartPoi() {
    // A null or empty result gives null, so callers must check before use.
    return result == null || result.isEmpty() ? null : result.get(0);
    }
    
    public ArrayList<RpcPoi> getStartPoiList() {
    // Returns the stored list itself, not a copy; changes made by a caller show in this object.
    return result;
    }
    
    public RpcPoi getDefaultStartPoi() {
    // Same value as getStartPoi.
    return getStartPoi();
    }
    
    public ArrayList<RpcPoi> getRecommendPois() {
    // Same list as getRecommendPoiList, shared and not copied.
    return recStartPoints;
    }
    
    public ArrayList<RpcPoi> getRecommendPoiList() {
    // Same list as getRecommendPois.
    return recStartPoints;
    }
    
    /** The recommended point the pin snaps to: the first recommended point marked absorbing. */
    public RpcPoi getAdsorbPoi() {
    // Null entries are skipped; for [A not recommended, null, B recommended, C recommended] the
    // loop returns B and never reaches C.
    if (recStartPoints != null) {
    for (RpcPoi poi : recStartPoints) {
    if (poi != null && poi.isRecommendPoi()) {
    return poi;
    }
    }
    }
    // Reached when the list is null, empty or has no recommended entry.
    return null;
    }
    
    public RpcPoi getAdsorbPoint() {
    // Same value as getAdsorbPoi.
    return getAdsorbPoi();
    }
    
    /** The reverse-geocoded place of the pin. */
    public RpcPoi getRgeoPoi() {
    // A null or empty rgeoResult gives null.
    return rgeoResult == null || rgeoResult.isEmpty() ? null : rgeoResult.get(0);
    }
    
    /** The area the pin may be dragged in, and its centre. */
    public static class DragBorderInfo implements Serializable {
    /**
     * An RpcPoi used as the centre point of the drag area.
     */
    @SerializedName("center_pos")
    public RpcPoi centerPos;
    /** Radius of the area, in metres. */
    @SerializedName("radius")
    public int radius;
    }
}
