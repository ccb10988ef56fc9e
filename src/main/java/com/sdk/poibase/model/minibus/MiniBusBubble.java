/*
 * Mini-bus map bubble; its text and colour come from bubble_info.
 */
package com.sdk.poibase.model.minibus;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.ContentAndColor;

import java.io.Serializable;

public class MiniBusBubble implements Serializable {

    @SerializedName("bubble_info")
    public ContentAndColor bubbleInfo;
}
