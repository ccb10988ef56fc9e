/*
 * Holds event-name strings for tracking, plus key names for event parameters. Click events end in
 * _ck and display events end in _sw, and the field names follow the same pattern. The parameter
 * keys at the end mix camelCase (channelId) and snake_case (prepay_id).
 */
package com.didi.didipay.pay.constant;

import androidx.annotation.Keep;

@Keep
public class OmegaEvents {
    //支付页面相关的埋点
    public static final String FIN_PAY_CASHIER_DIDI_PAY_PWD_VERIFY_SW = "fin_pay_cashier_didi_pay_pwd_verify_sw";
    /**
     * The value ends in _typ, which the field name leaves out, so match logged events by the
     * string rather than the field name.
     */
    public static final String FIN_PAY_CASHIER_DIDI_PAY_PWD_VERIFY_INPUT_FINISH = "fin_pay_cashier_didi_pay_pwd_verify_input_finish_typ";

    public static final String FIN_PAY_ENTCODE_SW = "fin_pay_entcode_sw";

    public static final String FIN_PAY_ENTCODE_CK = "fin_pay_entcode_ck";

    public static final String FIN_PAY_LESSBALANCE_SW = "fin_pay_lessbalance_sw";

    public static final String FIN_PAY_RESULTWAIT_SW = "fin_pay_resultwait_sw";

    public static final String FIN_PAY_PAYSUC_SW = "fin_pay_paysuc_sw";

    public static final String FIN_PAY_FAIL_SW = "fin_pay_fail_sw";

    /**
     * The touchface group has one _sw event and three _ck events, for close, pas and pay.
     */
    public static final String FIN_PAY_TOUCHFACE_PAY_SW = "fin_pay_touchface_pay_sw";

    public static final String FIN_PAY_TOUCHFACE_CLOSE_CK = "fin_pay_touchface_close_ck";

    public static final String FIN_PAY_TOUCHFACE_PAS_CK = "fin_pay_touchface_pas_ck";

    public static final String FIN_PAY_TOUCHFACE_PAY_CK = "fin_pay_touchface_pay_ck";

    //付款详情相关的埋点
    public static final String FIN_PAY_DETAIL_SW = "fin_pay_detail_sw";

    /**
     * The detail click events differ only in their middle word: minus, card or pay.
     */
    public static final String FIN_PAY_DETAIL_MINUS_CK = "fin_pay_detail_minus_ck";

    public static final String FIN_PAY_DETAIL_CARD_CK = "fin_pay_detail_card_ck";

    public static final String FIN_PAY_DETAIL_PAY_CK = "fin_pay_detail_pay_ck";

    //页面相关通用点击埋点
    //忘记密码按钮点击
    public static final String FIN_PAY_FORGETPWD_CK = "fin_pay_forgetpwd_ck";
    //开通指纹展示
    public static final String FIN_PAY_OPEN_TOUCHFACE_SW = "fin_pay_open_touchface_sw";
    //开通指纹点击
    public static final String FIN_PAY_OPEN_TOUCHFACE_OPEN_CK = "fin_pay_open_touchface_open_ck";
    //暂不开通指纹点击
    public static final String FIN_PAY_OPEN_TOUCHFACE_GIVEUP_CK = "fin_pay_open_touchface_giveup_ck";
    //阅读并同意指纹协议
    public static final String FIN_PAY_OPEN_TOUCHFACE_AGREEMENT_CK = "fin_pay_open_touchface_agreement_ck";


    //添加卡点击
    public static final String FIN_PAY_ADDCARD_CK = "fin_pay_addcard_ck";

    //渠道id错误
    public static final String TECH_FIN_PAY_CHANNEL_ID_ERROR = "tech_fin_pay_channel_id_error";

    /**
     * This value and the next two drop the fin_pay_ prefix and use plain display_ names.
     */
    public static final String DISPLAY_BALANCE = "display_balance";

    public static final String DISPLAY_SECRET_FREEPAY = "display_secretfreepay";

    /**
     * The value writes secretfreepay as one word, while the field name splits it into
     * SECRET_FREE_PAY.
     */
    public static final String DISPLAY_SECRET_FREE_PAY_DISCOUNT = "display_secretfreepay_discount";


    /**
     * 渠道id
     */
    public static final String CHANNEL_ID = "channelId";
    /**
     * 预支付id
     */
    public static final String PRE_PAY_ID = "prepay_id";
    /**
     * 支付场景
     */
    public static final String PAY_SCENE = "scene";
    /**
     * activity页面id
     */
    public static final String ACTIVITY_ID = "activity_id";
    /**
     * 支付渠道
     */
    public static final String PAY_TYPE = "pay_type";
    /**
     * 设备号
     */
    public static final String DEVICE_TYPE = "device_type";
    /**
     * 额外的参数
     */
    public static final String EXT_INFO = "ext_info";
}
