package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A box asking the user to move to a recommended pick-up point. */
public class PickUpShiftBoxInfo implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("cancle_button")
    public String cancleButton;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("is_show_departure_card")
    public int isShowDeparureCard;
}
