/*
 * Carries one coupon or discount as Gson reads it, including the items built by
 * DidipayCardInfo.getDiscountList. Selection and display are strings checked against
 * DDPayConstant, and isAvaiable combines both checks with the coupon id.
 */
package com.didi.didipay.pay.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 优惠券载体
 */
@Keep
public class DidipayDiscount implements Serializable {
    /**
     * 选中态  默认（0）未选中      - （1）选中
     */
    @SerializedName("selected")
    public String selected;

    /**
     * 不可用属性    默认（1）可用       - （0）不可用
     */
    @SerializedName("display_type")
    public String display_type;

    /**
     * 优惠主体描述
     */
    @SerializedName("desc")
    public String desc;

    /**
     * 优惠标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 附加信息
     */
    @SerializedName("info")
    public String info;

    /**
     * 优惠券id
     */
    @SerializedName("unique_id")
    public String unique_id;

    /**
     * 优惠券编号
     */
    @SerializedName("couponNo")
    public String couponNo;

    /**
     * 过期时间
     */
    @SerializedName("expired_time")
    public String expired_time;

    /**
     * 其他余额同等权益信息 备份
     */
    @SerializedName("identical_rights_info")
    public String identical_rights_info;

    /**
     * 适用品类
     */
    @SerializedName("available_category")
    public String available_category;

    /**
     * 卡片图标
     */
    @SerializedName("icon")
    public String icon;

    /**
     * 信息类型   1:余额；2：粮草；99：银行卡；100：Bankala卡
     */
    @SerializedName("detail_type")
    public String detail_type;

    //是否被选中
    public boolean isSelected(){
        return  DDPayConstant.SelectState.STATE_SELECTED.equals(selected);
    }

    //是否展示
    public boolean isDisplay(){
        // Only "1" counts as shown; "0" is what isInVisible tests, and "2" passes neither.
        return  DDPayConstant.DisplayType.TYPE_NORMAL.equals(display_type);
    }

    //是否不展示
    public boolean isInVisible(){
        return  DDPayConstant.DisplayType.TYPE_INVISABLE.equals(display_type);
    }


    //是否可用
    public boolean isAvaiable() {
       // Needs a non-empty unique_id, display_type "1" and selected "1"; a shown, selected coupon
       // whose unique_id is null still counts as unusable.
       return   !TextUtils.isEmpty(unique_id) && isDisplay() && isSelected();
    }
}
