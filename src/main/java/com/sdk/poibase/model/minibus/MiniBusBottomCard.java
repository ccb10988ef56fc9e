/*
 * Bottom card of the mini-bus view; its top line comes from card_top.
 */
package com.sdk.poibase.model.minibus;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.ContentAndColor;

import java.io.Serializable;

public class MiniBusBottomCard implements Serializable {

    @SerializedName("card_top")
    public ContentAndColor cardTop;
}
