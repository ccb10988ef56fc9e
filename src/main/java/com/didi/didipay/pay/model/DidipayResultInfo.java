/*
 * Models a payment result filled by Gson and exposes every private field through a getter. Two
 * fields hold nested JSON as strings: pay_type_detail and order_info_list are parsed into
 * PayTypeDetail and DidipayKeyValueInfo lists only when getPayTypeDetail or getOrderInfoList is
 * called. Nothing is cached, so each call parses again and returns a new list.
 */
package com.didi.didipay.pay.model;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 支付结果
 */
@Keep
public class DidipayResultInfo implements Serializable {

    @SerializedName("attach")
    private String attach;

    @SerializedName("can_refund")
    private String canRefund;


    @SerializedName("currency")
    private String currency;


    @SerializedName("error_msg")
    private String errorMsg;


    @SerializedName("finish_time")
    private String finishTime;


    /**
     * Gson accepts either trade_id or tradeId as the key for this field.
     */
    @SerializedName(alternate = "tradeId", value = "trade_id")
    private String tradeId;

    @SerializedName("out_trade_no")
    private String outTradeNo;

    @SerializedName("trade_type")
    private String tradeType;


    @SerializedName("trade_mode")
    private String tradeMode;

    @SerializedName("trade_status")
    private String tradeStatus;

    @SerializedName("open_id")
    private String openId;

    /**
     * Held as a long, so the JSON value must be an integer; a value such as 12.5 makes the Gson
     * parse fail.
     */
    @SerializedName("total_amount")
    private long totalAmount;


    @SerializedName("pay_type_detail")
    private String payTypeDetail;

    /**
     * Starts as "", which stays when the key is absent because Gson builds the object through its
     * no-argument constructor; an explicit JSON null still overwrites it.
     */
    @SerializedName("pay_info")
    public String payInfo = "";

    @SerializedName("discount_desc")
    public String discountDesc;

    /**
     * sign, sign_type and sign_sn get no parsing or checking here and are only passed out through
     * getters.
     */
    @SerializedName("sign")
    private String sign;

    @SerializedName("sign_type")
    private String signType;

    @SerializedName("sign_sn")
    private String signSn;

    /**
     * 账单列表
     */
    @SerializedName("order_info_list")
    public String orderInfoList;

    /**
     * Parses orderInfoList as a list of rows, each a list of DidipayKeyValueInfo entries; a string
     * shaped like [[a, b], [c]] gives two rows holding two entries and one. A null field gives
     * null, not an empty list.
     */
    public List<List<DidipayKeyValueInfo>> getOrderInfoList() {
        Gson gson = new Gson();
        List<List<DidipayKeyValueInfo>> list = gson.fromJson(orderInfoList, new TypeToken<List<List<DidipayKeyValueInfo>>>() {
        }.getType());
        return list;
    }

    public String getAttach() {
        return attach;
    }

    public String getCanRefund() {
        return canRefund;
    }

    public String getCurrency() {
        return currency;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getTradeMode() {
        return tradeMode;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getOpenId() {
        return openId;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public String getSignSn() {
        return signSn;
    }

    /**
     * Same scheme for payTypeDetail: the JSON array string becomes a list of PayTypeDetail, or
     * null when the field is null.
     */
    public List<PayTypeDetail> getPayTypeDetail() {
        Gson gson = new Gson();
        List<PayTypeDetail> payTypeDetails = gson.fromJson(payTypeDetail, new TypeToken<List<PayTypeDetail>>() {
        }.getType());
        return payTypeDetails;
    }


    /**
     * Prints payTypeDetail and orderInfoList as their raw JSON strings and omits the three
     * signature fields.
     */
    @Override
    public String toString() {
        return "DidipayResultInfo{" +
                "tradeId='" + tradeId + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                ", tradeType='" + tradeType + '\'' +
                ", tradeMode='" + tradeMode + '\'' +
                ", tradeStatus='" + tradeStatus + '\'' +
                ", openId='" + openId + '\'' +
                ", totalAmount=" + totalAmount +
                ", currency='" + currency + '\'' +
                ", attach='" + attach + '\'' +
                ", finishTime='" + finishTime + '\'' +
                ", payTypeDetail='" + payTypeDetail + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", canRefund='" + canRefund + '\'' +
                ", payInfo='" + payInfo + '\'' +
                ", discountDesc='" + discountDesc + '\'' +
                ", orderInfoList=" + orderInfoList +
                '}';
    }
}
