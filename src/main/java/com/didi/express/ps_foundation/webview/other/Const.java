/*
 * Gathers string constants for web-view routing: an extra key for opening the H5 page, URI scheme
 * names, host names and path segments.
 */
package com.didi.express.ps_foundation.webview.other;

public class Const {

    //打开加载H5的Activity的key
    public static final String DIDI_COMMON_URL_KEY = "didi_common_url";

    /**
     * Scheme constants hold only the name, with no "://", which matches what Uri.getScheme
     * returns.
     */
    public static final String SCHEME_PAY = "pay";

    public static final String ALIPAY_SIGN_BACK_HOST = "alipay_sign_back";
    public static final String DIDI_O2O_HOST = "didi_o2o_host";
    public static final String ALIPAY_PAY_BACK_HOST = "alipay_pay_back";
    public static final String ALIPAY_BIND_BACK_HOST = "alipay_bind_back";
    public static final String QQPAY_SIGN_BACK_HOST = "qqpay_sign_back";

    //卡片上跳转APP
    public static final String DIDI_APK_INSTALLED_SCHEME = "didi_apk_intalled_scheme";

    //卡片上跳转APP 扩展
    public static final String DIDI_APK_INSTALLED_SCHEME_EXTEND = "didi_apk_installed_scheme_extend";

    public static final String COMMON_MARKETING_HOST = "common_marketing_host";
    /**
     * PushTravel and OneTravel keep mixed case; URI schemes are case-insensitive under the URI
     * standard, yet String.equals treats "onetravel" and "OneTravel" as different values.
     */
    public static final String SCHEME_PUSH_TRAVEL = "PushTravel";

    public static final String SCHEME_NOVA = "nova";

    public static final String SCHEME_ONE = "one";
    public static final String SCHEME_ONE_TRAVEL = "OneTravel";

    //信息分享分享协议
    public static final String SCHEME_ONE_SHARE = "oneshare";

    //跨应用打电话
    public static final String SCHEME_CALL = "call";

    //获取服务器socket服务器地址
    public static final String SCHEME_SOCKET = "socket";

    //应用内部跳转协议
    public static final String SCHEME_ROUTER = "router";

    public static final String SCHEME_DIDI_PAGE = "didipage";

    public static final String SCHEME_PUSH_PAGE = "pushpage";

    public static final String SCHEME_GEO = "geo";

    public static final String SCHEME_ONEKEY_X = "onekeyx";

    public static final String SCHEME_LAUNCH = "launch";

    public static final String SCHEME_DIDI_COMMON = "didicommon";

    public static final String SCHEME_DIDI_FREIGHT = "didifreight";

    public static final String SCHEME_DIDI_PASSENGER = "didipasnger";

    /**
     * Path constants start with a slash, as Uri.getPath returns them, while schemes and hosts
     * carry none, so a getPath result can be compared directly.
     */
    public static final String BTICKET_CONFIRM_PATH = "/bticketconfirm";

    /**
     * 行程卡片
     */
    public static final String SCHEME_DIDI_TRIP_CARD = "diditripcard";

    public static final String ENTRANCE_PATH = "/entrance";

    /**
     * Split over two lines only for width; the value is the single string
     * "/activity_pic_share_preview".
     */
    public static final String ACTIVITY_PIC_SHARE_PREVIEW_PATH =
            "/activity_pic_share_preview";
}
