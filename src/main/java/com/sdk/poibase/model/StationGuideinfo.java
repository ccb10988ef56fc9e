/*
 * Holds a station's guide text, its link, its color and per-part attributes, which Gson fills from
 * the content, url, content_color and content_attribute keys, and which RpcPoiExtendInfo carries
 * under guide_info.
 */
package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.poi.AddressAttribute;

import java.io.Serializable;
import java.util.ArrayList;

public class StationGuideinfo implements Serializable {
    @SerializedName("content")
    public String guideContent;
    @SerializedName("url")
    public String guideUrl;
    @SerializedName("content_color")
    public String guideContentColor;
    @SerializedName("content_attribute")
    public ArrayList<AddressAttribute> contentAttribute;

    public StationGuideinfo() {
    }

    /**
     * Prints the three string fields; contentAttribute is not included.
     */
    public String toString() {
        return "StationGuideinfo{guideContent='" + this.guideContent + "', guideUrl='" + this.guideUrl + "', guideContentColor='" + this.guideContentColor + "'}";
    }
}
