/*
 * Holds one card entry that Gson fills from JSON, with @SerializedName fixing each key and @Keep
 * keeping the class and fields through code shrinking so reflection still finds them. Status
 * fields are DDPayConstant string codes, and the helpers compare the constant with equals on the
 * field, so a null field yields false.
 */
package com.didi.didipay.pay.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Keep
public class DidipayCardInfo implements Serializable {
    /**
     * 桥通道信息
     */
    @SerializedName("bank_alias")
    public String bank_alias;

    /**
     * 银行名字
     */
    @SerializedName("bank_name")
    public String bank_name;

    /**
     * 银行编号
     */
    @SerializedName("card_id")
    public String card_id;

    /**
     * 尾号
     */
    @SerializedName("tail_number")
    public String tail_number;

    /**
     * 展示类型 默认(1)正常，可以点击   (0)不展示    (2)展示置灰不可点击
     */
    @SerializedName("display_type")
    public String display_type;

    /**
     * 选中态  默认(0)未选中       (1)选中
     */
    @SerializedName("selected")
    public String selected;

    /**
     * 支付卡类型名字
     */
    @SerializedName("bank_card_type")
    public String bank_card_type;

    /**
     *  是否需要用户签约  (0)不需要              （1）需要
     */
    @SerializedName("need_sign")
    public String need_sign;
    /**
     * 签约编号
     */
    @SerializedName("contract_no")
    public String contract_no;
    /**
     * 显示名称
     */
    @SerializedName("dispay_name")
    public String dispay_name;
    /**
     * icon
     */
    @SerializedName("icon")
    public String icon;
    /**
     * 优惠描述
     */
    @SerializedName("desc")
    public String desc;
    /**
     * 外部信息
     */
    @SerializedName("info")
    public String info;

    /**
     * 金刚位giraffi 特殊提示
     */
    @SerializedName("special_hint")
    public String special_hint;

    /**
     * 优惠权益列表
     */
    @SerializedName("discounts_list")
    public String discounts_list;

    /**
     * 卡子能力描述
     */
    @SerializedName("sub_display_name")
    public String sub_display_name;

    public String detail_type;


    /**
     * Cache for getDiscountList; null until a call finds a non-empty discounts_list.
     */
    private List<DidipayDiscount> discountList;

    public List<DidipayDiscount> getDiscountList() {
        // A null or "" discounts_list returns null, while "[]" caches an empty list that is not
        // parsed again.
        if (discountList == null && !TextUtils.isEmpty(discounts_list)) {
            discountList = new ArrayList<>();

            try {
                JSONArray array = new JSONArray(discounts_list);
                // Each element goes back to JSON text for Gson, so "[{..},{..}]" gives two
                // DidipayDiscount objects in array order.
                for (int i = 0; i < array.length(); i++) {
                    Gson gson = new Gson();
                    DidipayDiscount discount = gson.fromJson(array.get(i).toString(), DidipayDiscount.class);
                    discountList.add(discount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing the cache makes malformed text return null and be parsed again on the
                // next call.
                discountList = null;
                return null;
            }
        }
        return discountList;
    }

    //是否需要签约
    public boolean needSign() {
        return DDPayConstant.SignState.NEED_SIGN.equals(need_sign);
    }

    //是否被选中
    public boolean isSelected() {
        return DDPayConstant.SelectState.STATE_SELECTED.equals(selected);
    }

    //是否展示
    public boolean isDisplay() {
        return DDPayConstant.DisplayType.TYPE_NORMAL.equals(display_type);
    }

    //是否展示为置灰
    public boolean isUnable() {
        // A value of "2" makes isUnable true while isDisplay and isInVisible stay false.
        return DDPayConstant.DisplayType.TYPE_UNABLE.equals(display_type);
    }

    //是否不展示
    public boolean isInVisible() {
        return DDPayConstant.DisplayType.TYPE_INVISABLE.equals(display_type);
    }
}
