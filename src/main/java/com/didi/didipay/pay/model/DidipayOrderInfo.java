package com.didi.didipay.pay.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *   order  info
 */
@Keep
public class DidipayOrderInfo implements Serializable {

    /**
     * 主标题
     */
    @SerializedName("subject")
    public String subject;

    /**
     * 副标题
     */
    @SerializedName("body")
    public String body;

    /**
     * 金额说明 默认 支付金额
     */
    @SerializedName("amount_info")
    public String amount_info;

    /**
     * 总支付金额
     */
    @SerializedName("total_amount")
    public String total_amount;

    /**
     * 金额说明下 优惠信息【支持多行展示】
     */
    @SerializedName("discounts_info")
    public
    List<DidipayDiscountInfo> discounts_info;

    /**
     * 同H5统一的手续费信息透出
     */
    @SerializedName("fee_info")
    public
    DidipayFeeInfo fee_info;
}
