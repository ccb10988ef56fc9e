package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.scene.PicsInfo;

import java.io.Serializable;
import java.util.ArrayList;

/** Guidance to a pick-up point: a profile text, a page to open and photos of the spot. */
public class PickupGuideInfo implements Serializable {
    @SerializedName("bubble_profile")
    public String bubbleProfile;
    @SerializedName("jump_url")
    public String jumpUrl;
    @SerializedName("pics")
    public ArrayList<PicsInfo> pics;
}
