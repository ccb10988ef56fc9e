/*
 * Groups the three mini-bus view pieces Gson reads together: the line above the bubble, the bottom
 * card and the bottom layer; each is null when its key is absent.
 */
package com.sdk.poibase.model.minibus;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.ContentAndColor;

import java.io.Serializable;

public class MiniBusCardInfo implements Serializable {

    @SerializedName("bubble_top")
    public ContentAndColor bubbleTop;

    @SerializedName("bottom_card")
    public MiniBusBottomCard bottomCard;

    @SerializedName("bottom_layer_info")
    public MiniBusBottomLayerInfo bottomLayerInfo;
}
