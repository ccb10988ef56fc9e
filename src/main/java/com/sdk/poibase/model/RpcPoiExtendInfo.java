/*
 * Carries the extended, display-oriented part of a POI record, which Gson fills from JSON using
 * the key in each field's SerializedName annotation. Fields are strings, numeric or boolean flags,
 * lists, or nested model objects. These include RpcPoiBaseInfoTag for rec_tag and tag_list, and
 * StationGuideinfo for guide_info. Some fields have non-default initial values that survive when
 * the JSON omits their keys. clone gives a shallow copy, and toString prints a chosen subset of
 * fields for logging.
 */
package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.dropoff.DropOffUpSideDesc;
import com.sdk.poibase.model.endpoint.EndBottomCardInfo;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.poi.BusinessDistrictAttribute;
import com.sdk.poibase.model.poi.InvalidText;
import com.sdk.poibase.model.recsug.ActionExtendInfo;
import com.sdk.poibase.model.recsug.JumpInfo;
import com.sdk.poibase.model.recsug.ThirdPartyInfo;
import com.sdk.poibase.model.search.MarkerIcon;
import com.sdk.poibase.model.startpoint.StartBottomCardInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;
import com.sdk.poibase.model.startpoint.StartDescInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementing Cloneable is what lets Object.clone inside clone() succeed instead of throwing.
 */
public class RpcPoiExtendInfo implements Serializable, Cloneable {

    public static final String QUERY_RES = "query_res";
    public static final String LOC_INACCURATE_NEW = "loc_inaccurate_new";
    public static final String LOC_OUTDATED = "loc_outdated";
    public static final String LOC_UNSTABLE = "loc_unstable";
    public static final String LOC_NO_CACHE = "loc_no_cache";
    public static final String LOC_WITH_CACHE = "loc_with_cache";
    public static final int MAX_COUNT = 12;
    public static final int DEFAULT_FLAG = 0;

    @SerializedName("action_result")
    public ActionExtendInfo actionResult;
    @SerializedName("address_attribute")
    public ArrayList<AddressAttribute> address_attribute;
    @SerializedName("card_bottom")
    public ContentAndColor cardBottom;
    @SerializedName("card_top")
    public ContentAndColor cardTop;
    @SerializedName("click_alert")
    public ClickAlertInfo clickAlert;
    @SerializedName("count")
    public int count;
    @SerializedName("deepinfo_list")
    public ArrayList<ContentAndColor> deepInfoList;
    @SerializedName("desc_label")
    public ContentAndColor descLabel;
    @SerializedName("desc_label_type")
    public String descLabelType;
    @SerializedName("displayname_attribute")
    public ArrayList<AddressAttribute> displayname_attribute;
    @SerializedName("displayname_style")
    public ContentAndColor displayname_style;
    /**
     * The wire key bottom_content maps to minibusAddressDesc, and icon_url maps to
     * minibusStationIconUrl below. Renaming a Java field leaves parsing unchanged, but editing an
     * annotation changes which JSON key is read.
     */
    @SerializedName("bottom_content")
    public String minibusAddressDesc;

    @SerializedName("icon_url")
    public String minibusStationIconUrl;

    @SerializedName("minibus_station_token")
    public String minibusStationToken;
    @SerializedName("distance")
    public String distance;
    @SerializedName("distance_attribute")
    public ArrayList<AddressAttribute> distance_attribute;
    @SerializedName("dropoff_bottom_card_info")
    public StartBottomCardInfo dropOffCardInfo;
    @SerializedName("end_bottom_card_info")
    public EndBottomCardInfo endBottomCardInfo;
    /**
     * enable_confirm_dropoff and enable_drag_confirm_dropoff are read as JSON numbers into ints.
     * Boolean fields such as isChannelClosable, by contrast, take JSON true or false.
     */
    @SerializedName("enable_confirm_dropoff")
    public int enableEnterConfirmDropOffPage;
    @SerializedName("enable_drag_confirm_dropoff")
    public int enableDragInMap;
    @SerializedName("guide_info")
    public StationGuideinfo stationGuideinfo;

    @SerializedName("poi_top_tag")
    public String  poiTopTag;

    @SerializedName("invalid_text")
    public InvalidText invalidText;
    /**
     * The key is_closable lands in isChannelClosable; if the key is absent, the field stays false.
     */
    @SerializedName("is_closable")
    public boolean isChannelClosable;

    @SerializedName("is_common_poi")
    public boolean isCommonPoi;
    @SerializedName("is_default_recom")
    public int isDefaultRecom;
    @SerializedName("jump_info")
    public JumpInfo jumpInfo;
    @SerializedName("jump_to_confirm")
    public boolean jumpToConfirm;
    @SerializedName("map_large_icon")
    public String map_large_icon;
    @SerializedName("map_small_icon")
    public String map_small_icon;
    @SerializedName("marker_icon")
    public MarkerIcon markerIcon;

    @SerializedName("non_select_marker_icon")
    public String nonSelectMarkerIcon;
    @SerializedName("operation_type")
    public String operation_type;
    @SerializedName("pickup_guide_info")
    public PickupGuideInfo pickupGuideInfo;
    @SerializedName("poi_icon")
    public String poi_icon;
    @SerializedName("poi_left_icon")
    public String poi_left_icon;
    @SerializedName("poi_right_icon")
    public String poi_right_icon;
    @SerializedName("pre_logo_url")
    public String pre_logo_url;
    @SerializedName("primary_id")
    public String primaryId;
    @SerializedName("rawtag")
    public String rawtag;
    @SerializedName("rec_tag")
    public RpcPoiBaseInfoTag recTag;

    @SerializedName("refer")
    public String refer;

    @SerializedName("select_marker_icon")
    public String selectMarkerIcon;
    @SerializedName("show_name")
    public String showName;

    @SerializedName("start_bubble_info")
    public StartBubbleInfo startBubbleInfo;

    @SerializedName("start_bottom_side_desc")
    public String start_bottom_side_desc;
    @SerializedName("start_desc_icon")
    public String startDescIcon;
    @SerializedName("start_parking_property")
    public String start_parking_property;
    @SerializedName("start_right_side_desc")
    public String start_right_side_desc;
    @SerializedName("start_tag_recommend_info")
    public ContentAndColor startTagRecommendInfo;
    /**
     * This initializer takes effect because Gson creates the object through the public no-argument
     * constructor. A response without is_origin_start_point therefore leaves 0 here, and the same
     * holds for the other initialized int fields below.
     */
    @SerializedName("is_origin_start_point")
    public int isOriginStartPoint = 0;
    @SerializedName("status_type")
    public String statusType;
    @SerializedName("sub_deepinfo_list")
    public ArrayList<ContentAndColor> subDeepInfoList;
    @SerializedName("tag_list")
    public ArrayList<RpcPoiBaseInfoTag> tagList;
    @SerializedName("tag_recommend_info")
    public ContentAndColor tagRecommendInfo;
    @SerializedName("third_party_info")
    public ThirdPartyInfo thirdPartyInfo;
    @SerializedName("transit_list")
    public ArrayList<ContentAndColor> transitList;
    @SerializedName("type")
    public String type;

    @SerializedName("is_pre_selected")
    public int isPreSelected = 0;

    @SerializedName("dropoff_right_side_desc")
    public String drop_Off_right_side_desc;

    @SerializedName("dropoff_bubble_desc")
    public StartBubbleInfo dropOffBubbleInfo;

    /**
     * Starts at -1 rather than 0, so an absent station_type can be told apart from an explicit
     * zero. With no key the field stays -1, while a JSON value of 0 sets it to 0.
     */
    @SerializedName("station_type")
    public int stationType = -1;

    @SerializedName("point_op_type")
    public String pointOpType;

    @SerializedName("dropoff_up_side_desc")
    public DropOffUpSideDesc dropOffUpSideDesc;

    @SerializedName("sug_channel_tag")
    public String sugChannelTag;
    @SerializedName("sug_channel_product_icon")
    public String sugChannelImg;

    @SerializedName("start_map_icon")
    public String  startMapIcon;
    @SerializedName("update_time")
    public int updateTime;
    @SerializedName("start_invalid_type")
    public int startInvalidType = 0;
    @SerializedName("enable_confirm_pickup")
    public int enableConfirmPickup = 0;

    @SerializedName("in_absorb_fence")
    public int inAbsorbFence = 0;

    @SerializedName("start_bubble_bottom_desc")
    public String startBubbleBottomDesc;
    @SerializedName("bubble_top_label")
    public TagContentAndColor bubbleTopLabel;

    /**
     * The key tag_list_type fills tagType, which is separate from both the type field and tagList.
     */
    @SerializedName("tag_list_type")
    public int tagType;

    @SerializedName("business_district")
    public String business_district;

    @SerializedName("business_district_attribute")
    public BusinessDistrictAttribute business_district_attribute;
    @SerializedName("bubble_desc")
    public String bubble_desc;
    @SerializedName("action_type")
    public int actionType;

    @SerializedName("biz_extra_data")
    public String bizExtraData;

    @SerializedName("start_click_toast")
    public String startClickToastInfo;


    @SerializedName("start_confirm_button_info")
    public ContentAndColor startConfirmButtonInfo;

    /**
     * Has the same StartBottomCardInfo type as dropOffCardInfo, but binds to its own key
     * start_bottom_card_info, so the two are parsed independently.
     */
    @SerializedName("start_bottom_card_info")
    public StartBottomCardInfo startBottonCardInfo;

    @SerializedName("start_desc_info")
    public StartDescInfo startDescInfo;

    /**
     * The key evaluate_score is parsed as a float into scoreInfo.
     */
    @SerializedName("evaluate_score")
    public float scoreInfo;


    /**
     * Every field starts at its initializer or Java default, and Gson overwrites only the keys
     * present in the JSON.
     */
    public RpcPoiExtendInfo() {
    }


    /**
     * Object.clone makes a shallow field-by-field copy. Lists such as tagList and deepInfoList,
     * and nested objects such as recTag, are shared with the original, so changing them through
     * the copy also changes the source. Because the class implements Cloneable, super.clone does
     * not throw here, so the null branch is not reached.
     */
    public RpcPoiExtendInfo clone() {
        try {
            return (RpcPoiExtendInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String toString() {
        // Built by string concatenation, so null fields print as null, and lists and nested
        // objects print through their own toString. Only the named fields appear. poiIndexId can
        // be used here even though it is declared after this method.
        return "RpcPoiExtendInfo{pre_logo_url='" + this.pre_logo_url + "', start_parking_property='" + this.start_parking_property + "', bubble_desc='" + this.bubble_desc + "', start_right_side_desc='" + this.start_right_side_desc + "', start_bottom_side_desc='" + this.start_bottom_side_desc + "', deepInfoList=" + this.deepInfoList + ", jumpInfo=" + this.jumpInfo + ", count=" + this.count + ", operation_type='" + this.operation_type + "', type='" + this.type + "', rawtag='" + this.rawtag + "', refer='" + this.refer + "', business_district='" + this.business_district + "', business_district_attribute='" + this.business_district_attribute + "', distance='" + this.distance + "', distance_attribute='" + this.distance_attribute + "', address_attribute=" + this.address_attribute + ", displayname_attribute=" + this.displayname_attribute + ", displayname_style=" + this.displayname_style + ", startBubbleInfo=" + this.startBubbleInfo + ", startBottonCardInfo=" + this.startBottonCardInfo + ", startConfirmButtonInfo=" + this.startConfirmButtonInfo + ", isDefaultRecom=" + this.isDefaultRecom + ", endBottomCardInfo=" + this.endBottomCardInfo + ", RecTag=" + this.recTag + ", invalidText=" + this.invalidText + ", dropOffBubbleInfo=" + this.dropOffBubbleInfo + ", drop_Off_right_side_desc='" + this.drop_Off_right_side_desc + "', enableEnterConfirmDropOffPage=" + this.enableEnterConfirmDropOffPage + ", enableDragInMap=" + this.enableDragInMap + ", dropOffUpSideDesc=" + this.dropOffUpSideDesc + ", isPreSelected=" + this.isPreSelected + ", transitList=" + this.transitList + ", tagList=" + this.tagList + ", pointOpType=" + this.pointOpType + ", poi_icon=" + this.poi_icon + ", station_type=" + this.stationType + ", startDescInfo=" +this.startDescInfo+ ", primaryId=" +this.primaryId+ ", startClickToastInfo="+this.startClickToastInfo+ ", startInvalidType='"+this.startInvalidType+ ", poiIndexId='"+this.poiIndexId
                +", bizExtraData='" +this.bizExtraData+
                ", startBubbleBottomDesc='"+this.startBubbleBottomDesc+'\''+
                ", startDescIcon="+this.startDescIcon+
                ", startMapIcon="+this.startMapIcon+
                ", updateTime="+this.updateTime+
                ", enableConfirmPickup="+this.enableConfirmPickup+'}';
    }

    /**
     * Declaring this field after the methods has no effect on Gson, which matches by the
     * annotation key poi_index_id.
     */
    @SerializedName("poi_index_id")
    public String poiIndexId;
}
