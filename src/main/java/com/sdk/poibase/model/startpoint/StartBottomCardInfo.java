package com.sdk.poibase.model.startpoint;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.ContentAndColor;
import java.io.Serializable;

/** The card under a start point: top and bottom lines and a recommendation text. */
public class StartBottomCardInfo implements Serializable {
    @SerializedName("card_top")
    public ContentAndColor cardTop;
    @SerializedName("card_bottom")
    public ContentAndColor cardBottom;
    @SerializedName("start_recommend_text")
    public ContentAndColor startRecommendText;
}
