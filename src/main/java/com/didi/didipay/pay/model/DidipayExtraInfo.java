/*
 * Holds the extra fields returned with a payment result, mostly the signing agreement options,
 * filled by Gson. The int flags are compared with 1, so a missing key, which leaves the int at 0,
 * reads as false. agreement_discount_data stays a JSON string until getAgreementDiscountInfo
 * parses it.
 */
package com.didi.didipay.pay.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * des:带返回结果状态的信息
 */

@Keep
public class DidipayExtraInfo implements Serializable {
    /**
     *  当前支付金额
     */
    @SerializedName("pay_info")
    public String pay_info;

    /**
     *  当前支付类型
     */
    @SerializedName("pay_type_detail")
    public String pay_type_detail;

    /**
     * 1 呼出验证，2 呼出h5
     */
    @SerializedName("forget_pwd_url")
    public String forget_pwd_url;

    /**
     *  原始信息
     */
    @SerializedName("origin_info")
    public String origin_info;

    @Deprecated
    public String bind_card_url;

    @Deprecated
    public String card_disc_desc;

    @SerializedName("bind_card_info")
    public DidipayBindCardInfo bindCardInfo;

    @SerializedName("need_open_agreement")
    public int need_open_agreement;

    @SerializedName("combine_pay_desc")
    public String combine_pay_desc;


    @SerializedName("pay_btn_desc")
    public String pay_btn_desc;

    @SerializedName("agreement_pay_btn_desc")
    public String agreement_pay_btn_desc;

    @SerializedName("agreement_display_title")
    public String agreement_display_title;

    @SerializedName("agreement_display_message")
    public String agreement_display_message;

    @SerializedName("agreement_info_title")
    public String agreement_info_title;

    @SerializedName("agreement_info_url")
    public String agreement_info_url;

    @SerializedName("agreement_selected")
    public int agreement_selected;

    /**
     * 是否隐藏签约开关 默认为false
     */
    @SerializedName("agreement_switch_hidden")
    public String agreement_switch_hidden;

    /**
     * 优惠券包
     */
    @SerializedName("agreement_discount_data")
    public String agreement_discount_data;

    /**
     * 是否需要弹出签约
     * @return
     */
    public boolean isNeedSign(){
        // 1 gives true; 0, a missing field or any other number gives false.
        return need_open_agreement == 1? true:false;
    }

    /**
     * 是否打开签约直接勾选 区别于是否需要弹出签约 前端不需要关注要判断是否服务端需要后，以字段选中状态为准
     * @return
     */
    public boolean isSelectedSign(){
        // Same rule as isNeedSign, applied to agreement_selected.
        return agreement_selected == 1? true:false;
    }

    /**
     * Parses on every call and returns a fresh object; with no data it returns an empty
     * AgreementDiscountInfo instead of null.
     */
    public AgreementDiscountInfo getAgreementDiscountInfo(){
        if(!TextUtils.isEmpty(agreement_discount_data)){
            Gson gson = new Gson();
            AgreementDiscountInfo data = gson.fromJson(agreement_discount_data, AgreementDiscountInfo.class);
            return data;
        }else{
            return new AgreementDiscountInfo();
        }
    }

    // 是否隐藏签约开关
    public boolean isSwitchHidden() {
        // Only "1" hides the switch; null or any other value leaves it shown.
        return DDPayConstant.SelectState.STATE_SELECTED.equals(agreement_switch_hidden);
    }


}
