package com.didi.didipay.pay.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * desc   : 子卡数据结构
 */
@Keep
public class DidipayCardItem implements Serializable {

    /**
     * 主体类型   1:余额；2：粮草；99：银行卡；100：Bankala卡
     */
    public String detail_type;


    /**
     * 余额类型是余额id 银行卡为bind_id
     */
    public String account_id;

    /**
     * 展示类型（用于控制UI展示）  默认（1）可展示，点击勾选      - （0）不可展示    - （2）可展示，置灰不可选
     */
    public String desplay_type;

    /**
     * 选中态  默认（0）未选中     - （1）选中
     */
    public String selected;

    /**
     * 卡号，卡号+卡id共同用来区分卡 余额置空
     */
    public String card_id;

    /**
     * 选“是否用于下次自动支付” 默认（0）不勾选     -（1）选中并勾选   - (2)该项不用
     */
    public String need_sign;

    /**
     * 主标题
     */
    public String dispay_name;

    /**
     * 副标题  金额：卡卡余额：XXX元   - 银行卡: XXX卡/不可用提示（显示在右边），请切换其他子支付类型
     */
    public String desc;


    /**
     * 右侧展示信息， 显示在副标题右侧文案
     */
    public String info;


    /**
     * 特殊字段，各个子卡不同含义
     */
    public String special;


    /**
     * 子卡卡片图标
     */
    public String icon;

    /**
     * 本地添加变量 是否需要绑卡
     */
    public boolean bindCard = false;


    //是否被选中
    public boolean isSelected() {
        return DDPayConstant.SelectState.STATE_SELECTED.equals(selected);
    }

    //是否展示
    public boolean isDisplay() {
        // Reads the field spelled desplay_type. Only "1" counts as displayed, and null does not.
        return DDPayConstant.DisplayType.TYPE_NORMAL.equals(desplay_type);
    }

    //是否展示为置灰
    public boolean unAvailable() {
        return DDPayConstant.DisplayType.TYPE_UNABLE.equals(desplay_type);
    }

    //是否需要签约
    public boolean needSign() {
        // Only "1" means signing is needed. The field doc also lists "2" (option not used), which
        // needSign treats the same as "0".
        return DDPayConstant.SignState.NEED_SIGN.equals(need_sign);
    }


    //余额
    public boolean isMoney() {
        return DDPayConstant.DetailType.TYPE_MONEY.equals(detail_type);
    }

    //银行卡
    public boolean isCard() {
        // Only "99" counts as a card. "100" is a separate detail type and returns false here.
        return DDPayConstant.DetailType.TYPE_CARD.equals(detail_type);
    }


    //快捷方式传递过来的首次访问金刚位 需要绑卡流程
    public boolean needBind() {
        // This flag is set on the client, not derived from the string codes. It is false unless
        // assigned.
        return this.bindCard;
    }
}
