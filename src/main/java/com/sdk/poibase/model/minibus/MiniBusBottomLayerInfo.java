/*
 * Gson model pairing two ContentAndColor values, read from the layer_top and layer_bottom JSON
 * keys, and kept Serializable so the pair can be passed whole.
 */
package com.sdk.poibase.model.minibus;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.ContentAndColor;

import java.io.Serializable;

public class MiniBusBottomLayerInfo implements Serializable {

    /**
     * 上层内容展示信息
     */
    @SerializedName("layer_top")
    public ContentAndColor layerTop;

    /**
     * 下层内容展示信息
     */
    @SerializedName("layer_bottom")
    public ContentAndColor layerBottom;
}
