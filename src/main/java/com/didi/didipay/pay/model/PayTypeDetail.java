/*
 * Describes one part of a paid amount, as an element of the JSON array that
 * DidipayResultInfo.getPayTypeDetail parses. All four fields stay strings, is_discount and
 * detail_amount included, so callers must convert them before any arithmetic or boolean test.
 */
package com.didi.didipay.pay.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class PayTypeDetail implements Serializable {
    @SerializedName("is_discount")
    private String isDiscount;

    @SerializedName("detail_amount")
    private String detailAmount;

    @SerializedName("detail_type")
    private String detailType;

    @SerializedName("bank_card_des")
    private String bankCardDes;

    public String getBankCardDes() {
        return bankCardDes;
    }

    public String getDetailAmount() {
        return detailAmount;
    }

    public String getDetailType() {
        return detailType;
    }

    public String getIsDiscount() {
        return isDiscount;
    }

    /**
     * Lists all four fields with quotes around each, so a missing one shows as 'null'.
     */
    @Override
    public String toString() {
        return "PayTypeDetail{" +
                "bankCardDes='" + bankCardDes + '\'' +
                ", detailAmount='" + detailAmount + '\'' +
                ", detailType='" + detailType + '\'' +
                ", isDiscount='" + isDiscount + '\'' +
                '}';
    }
}
