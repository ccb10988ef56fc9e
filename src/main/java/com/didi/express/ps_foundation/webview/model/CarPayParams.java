/*
 * Holds the payment parameters returned for an order and reshapes them for two payment paths. Gson
 * fills the public fields from the JSON keys named in each @SerializedName. The caller then picks
 * toWXParams or toQQParams, each of which copies a subset of those fields into a nested holder.
 * The value under "appId" feeds both holders. The polling fields keep 10 calls and an interval of
 * 5000 when the response omits their keys.
 */
package com.didi.express.ps_foundation.webview.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * 支付参数的数据结构
 */
public class CarPayParams extends BaseObject {
    /**
     * 支付方式
     */
    @SerializedName("pay_type")
    public int payType;

    /**
     * didibillid
     */
    @SerializedName("didibillid")
    public String didiBillId;

    /**
     * 下载支付宝url
     */
    @SerializedName("android_download_url")
    public String downloadAlipayUrl;

    /**
     * 签名
     */
    @SerializedName("sign")
    public String sign;

    /**
     * 时间戳
     */
    @SerializedName("timestamp")
    public String timeStamp;

    /**
     * 商家id
     */
    @SerializedName("partnerid")
    public String partnerId;

    /**
     * 随机串
     */
    @SerializedName("noncestr")
    public String nonceStr;

    /**
     * 预支付交易会话ID
     */
    @SerializedName("prepayid")
    public String prepayId;

    /**
     * 应用id
     */
    @SerializedName("appId")
    public String qqAppid;

    /**
     * 签名
     */
    @SerializedName("sig")
    public String qqSign;

    /**
     * Read under "bargainorId" and copied into QQParams by toQQParams; stays null when the key is
     * absent.
     */
    @SerializedName("bargainorId")
    public String qqBargainorId;

    /**
     * 交易token
     */
    @SerializedName("token_id")
    public String qqTokenId;

    /**
     * 随机数
     */
    @SerializedName("nonce")
    public String qqNonce;

    /**
     * 订单的支付状态
     */
    @SerializedName("order_pay_status")
    public int status;

    /**
     * 调用间隔
     */
    @SerializedName("polling_frequency")
    public int pollingFreguency = 5000;

    /**
     * 调用次数
     */
    @SerializedName("polling_times")
    public int pollingTimes = 10;

    /**
     * 提示信息
     */
    @SerializedName("sub_err_info")
    public CarWxAgentFailReason carWxAgentFailReason = null;

    /**
     * 用户支付方式
     */
    @SerializedName("payment_mode")
    public int payMentMode = 0;

    /**
     * 微信公众号代付title
     */
    @SerializedName("order_pay_title")
    public String wxAgentTitle = "";

    /**
     * 微信公众号代付 subject
     */
    @SerializedName("order_pay_subject")
    public String wxAgentSubject = "";

    /**
     * 微信公众号代付 sub_msg
     */
    @SerializedName("order_pay_msg")
    public String wxAgentMsg = "";
    /**
     * 支付参数sdk中需要的
     */
    @SerializedName("package")
    public String packageValue;

    /**
     * Only toWXParams reads this, copying it into WXParams.appKey.
     */
    @SerializedName("appkey")
    public String appkey;

    @SerializedName("sign_url")
    public String sign_url;

    @SerializedName("sign_url_new")
    public String jumpAlipayAppScheme;

    /**
     * These int flags read as 0 when the JSON omits their key, because Gson then leaves the field
     * at its Java default.
     */
    @SerializedName("payCloseMark")
    public int payCloseMark;

    @SerializedName("pay_mode")
    public int payModel;

    @SerializedName("chargeCloseMark")
    public int rechargeCloseMark;

    @SerializedName("prepaystr")
    public String prepayStr;

    /**
     * Nested object under "share_coupon"; null when the key is absent or holds JSON null.
     */
    @SerializedName("share_coupon")
    public CarShareCouponInfo shareCouponInfo;

    /**
     * Builds a new WXParams on each call by copying fields. appId comes from qqAppid (key
     * "appId"), and sign comes from the "sign" key, not the "sig" key that toQQParams uses. Later
     * changes to this object do not reach a WXParams that was already built.
     */
    public WXParams toWXParams() {
        WXParams params = new WXParams();
        params.appId = qqAppid;
        params.appKey = appkey;
        params.nonceStr = nonceStr;
        params.packageValue = packageValue;
        params.partnerId = partnerId;
        params.prepayId = prepayId;
        params.timeStamp = timeStamp;
        params.sign = sign;
        return params;
    }

    /**
     * Builds a new QQParams from the fields bound to "sig", "bargainorId", "token_id", "nonce" and
     * "appId". Any of these that Gson never set stay null here, whereas QQParams.parse yields
     * empty strings.
     */
    public QQParams toQQParams() {
        QQParams params = new QQParams();
        params.sign = qqSign;
        params.bargainorId = qqBargainorId;
        params.tokenId = qqTokenId;
        params.nonce = qqNonce;
        params.appid = qqAppid;
        return params;
    }

    /**
     * Text and flags from the "sub_err_info" object; display and checked are ints, so a missing
     * key reads as 0.
     */
    public class CarWxAgentFailReason extends BaseObject {
        /**
         * 是否显示checkbox
         */
        @SerializedName("display")
        public int checkboxShow;
        /**
         * 再次代付说明
         */
        @SerializedName("msg")
        public String failMsg;
        /**
         * checkbox content
         */
        @SerializedName("content")
        public String checkContent;
        /**
         * 按钮 "Pay"
         */
        @SerializedName("button_pay")
        public String btnPayTip;
        /**
         * 按钮 "Close"
         */
        @SerializedName("button_close")
        public String btnCloseTip;
        /**
         * 选中状态
         */
        @SerializedName("checked")
        public int checkboxSelected;

    }

    /**
     * Has an empty body, so passing a JSONObject through parse leaves every field as it was;
     * values reach this class through the Gson key bindings instead.
     */
    @Override
    public void parse(JSONObject obj) {
    }

    /**
     * Has no key annotations, so Gson would match its field names, such as "partnerId", directly
     * as JSON keys.
     */
    public static class WXParams extends BaseObject {
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String appId;
        public String sign;
        public String appKey;
    }

    /**
     * Carries the same five values as the qq-prefixed outer fields, under the same JSON keys, so
     * it can be filled either by Gson or by parse.
     */
    public static class QQParams extends BaseObject {
        @SerializedName("sig")
        public String sign;
        @SerializedName("bargainorId")
        public String bargainorId;
        @SerializedName("token_id")
        public String tokenId;
        @SerializedName("nonce")
        public String nonce;
        @SerializedName("appId")
        public String appid;

        @Override
        public void parse(JSONObject obj) {
            super.parse(obj);
            // obj must be non-null. optString returns an empty string for a missing key, so after
            // parse none of the five fields is null.
            sign = obj.optString("sig");
            bargainorId = obj.optString("bargainorId");
            tokenId = obj.optString("token_id");
            nonce = obj.optString("nonce");
            appid = obj.optString("appId");
        }

        @Override
        public String toString() {
            // Prints sign and tokenId in full along with the other three values.
            return "QQParams{" +
                    "sign='" + sign + '\'' +
                    ", bargainorId='" + bargainorId + '\'' +
                    ", tokenId='" + tokenId + '\'' +
                    ", nonce='" + nonce + '\'' +
                    ", appid='" + appid + '\'' +
                    '}';
        }
    }
}
