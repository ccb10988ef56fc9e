/*
 * Extends the common answer with one parking line: its kind, area and search id, and the icon
 * drawn on it with its position, text, image and minimum level.
 */
package com.sdk.poibase.model.parkline;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import java.io.Serializable;

/** The parking line drawn near a pick-up point, with its icon and text. */
public class ParkLineInfo extends HttpResultBase {
    /**
     * An RpcPoi used here only as the point where the icon is placed.
     */
    @SerializedName("icon_position")
    public RpcPoi iconPosition;
    /**
     * An int that Gson leaves at 0 when icon_min_level is missing.
     */
    @SerializedName("icon_min_level")
    public int iconMinLevel;
    @SerializedName("icon_text")
    public String iconText;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("line_type")
    public String lineType;
    @SerializedName("park_area")
    public String parkArea;
    @SerializedName("search_id")
    public String searchId;
}
