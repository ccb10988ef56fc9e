/*
 * Holds the balance account entry from server JSON and reads its display and selected strings
 * through DDPayConstant checks.
 */
package com.didi.didipay.pay.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class DidipayChangeInfo implements Serializable {


    /**
     *  账号类型  1:余额
     */
    @SerializedName("detail_type")
    public String detail_type;

    /**
     *  展示类型
     */
    @SerializedName("display_type")
    public String display_type;

    /**
     *  选中态
     */
    @SerializedName("selected")
    public String selected;

    /**
     *  余额账户名称
     */
    @SerializedName("balance_name")
    public String balance_name;

    /**
     *  明细名称
     */
    @SerializedName("detail_name")
    public String detail_name;

    //是否被选中
    public boolean isSelected(){
        return  DDPayConstant.SelectState.STATE_SELECTED.equals(selected);
    }

    //是否展示
    public boolean isDisplay(){
        return  DDPayConstant.DisplayType.TYPE_NORMAL.equals(display_type);
    }

    // 是否展示且选中
    public boolean isValid() {
        // Both must hold, display_type "1" and selected "1"; for example display "2" with selected
        // "1" gives false.
        return isDisplay() && isSelected();
    }
}
