/*
 * Holds a fee amount and its explanatory title, both as strings from server JSON.
 */
package com.didi.didipay.pay.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class DidipayFeeInfo implements Serializable {
    /**
     * 手续费金额
     */
    @SerializedName("fee_amount")
    public String fee_amount;

    /**
     * 手续费说明（功能介绍等）
     */
    @SerializedName("title")
    public String title;
}
