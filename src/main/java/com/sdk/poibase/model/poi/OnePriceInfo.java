/*
 * Gson model for a one-price display card: recommendation tag, left icon, title and subtitle,
 * start and end POI names joined by an icon, right-side content with its color and sub-content, a
 * jump URL, and lists of impression and click tracking URLs. Fields absent from the JSON stay
 * null.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;

import java.io.Serializable;
import java.util.ArrayList;

public class OnePriceInfo implements Serializable {

    @SerializedName("rec_tag")
    public RpcPoiBaseInfoTag recTag;
    @SerializedName("left_icon")
    public String leftIcon;
    @SerializedName("title")
    public String title;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("poi_icon")
    public String poiConnectIcon;
    @SerializedName("start_poi_name")
    public String startPoiName;
    @SerializedName("end_poi_name")
    public String endPoiName;
    @SerializedName("right_content")
    public String rightContent;
    @SerializedName("right_content_color")
    public String rightContentColor;
    @SerializedName("right_sub_content")
    public String rightSubContent;
    @SerializedName("jump_url")
    public String jumpUrl;
    @SerializedName("imp_tracks")
    public ArrayList<String> impTrackUrls;
    @SerializedName("click_tracks")
    public ArrayList<String> clickTrackUrls;
}
