package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.ContentAndColor;
import java.io.Serializable;

/** A box asking the user to move to a recommended pick-up point. */
public class PickUpShiftBoxInfo implements Serializable {
    @SerializedName("title")
    public ContentAndColor title;
    @SerializedName("content")
    public ContentAndColor content;
    @SerializedName("cancle_button")
    public ContentAndColor cancleButton;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("is_show_departure_card")
    public int isShowDeparureCard;
}
