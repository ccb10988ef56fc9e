package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.scene.PicsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The live pictures of the pick-up points around the pin, with the hint shown above them. */
public class PickupGuidePicCard implements Serializable {
    @SerializedName("hint_text")
    public ContentAndColor hint_text;
    @SerializedName("pics")
    public List<PicsInfo> pics = new ArrayList<>();
}
