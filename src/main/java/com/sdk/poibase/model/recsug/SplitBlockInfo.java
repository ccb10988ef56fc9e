/*
 * Gson-filled description of one block: its kinds (type, cardType, resourceType), what it holds
 * (poi lists, index list, city blocks), its look (title, icon, colours, border, coloured content
 * spans) and optional one-price offers, right-hand text and link. All values come as sent; nothing
 * here checks or converts them.
 */
package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.poi.OnePriceInfo;
import java.io.Serializable;
import java.util.ArrayList;

/** One block of a suggestion list that the server splits into titled blocks. */
public class SplitBlockInfo implements Serializable {
    @SerializedName("type")
    public int type;
    /**
     * Entries are strings, not RpcPoi objects.
     */
    @SerializedName("poi_list")
    public ArrayList<String> poiList;
    @SerializedName("city_block_infos")
    public ArrayList<CityBlockInfo> cityBlockInfos;
    /**
     * Also strings, even though they are named as indexes.
     */
    @SerializedName("poi_index_list")
    public ArrayList<String> poiIndexList;
    @SerializedName("title")
    public String title;
    @SerializedName("icon")
    public String icon;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("border_color")
    public String borderColor;
    /**
     * Kept as a string like the colours, so a caller has to parse it before use.
     */
    @SerializedName("border_width")
    public String borderWidth;
    /**
     * Each AddressAttribute colours a span given by location and length.
     */
    @SerializedName("content_attribute")
    public ArrayList<AddressAttribute> contentAttribute;
    /** The route resource layout of a one-price block (an SfcResType ordinal). */
    @SerializedName("resource_type")
    public int resourceType;
    /**
     * A separate int from type and resourceType; Gson leaves it 0 when card_type is missing.
     */
    @SerializedName("card_type")
    public int cardType;
    @SerializedName("one_price_infos")
    public ArrayList<OnePriceInfo> onePriceInfos;
    @SerializedName("right_content")
    public String rightContent;
    @SerializedName("jump_url")
    public String jumpUrl;
}
