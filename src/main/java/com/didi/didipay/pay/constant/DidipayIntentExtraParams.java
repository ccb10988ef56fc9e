/*
 * Holds string constants used as Intent extra keys, as event and socket tags, and as error-type
 * names. Each field is a static final String set from a literal, so the compiler copies its value
 * into every class that reads it, and a changed value only takes effect in classes that are
 * recompiled.
 */
package com.didi.didipay.pay.constant;

/**
 * 滴滴付Intent Extra参数键值对
 */
public class DidipayIntentExtraParams {

    //模式
    public static final String MODE_PRESENT = "presentMode";

    //Sign tag
    public static final String SIGN_TAG = "signTag";

    //额外参数
    public static final String EXTRA_DATA = "extraData";

    public static final String WEB_TITLE = "title";

    /**
     * The result key and its page-title key differ in style: the text is result_data for one and a
     * ddp_ prefixed name for the other.
     */
    public static final String DIDIPAY_RESULT = "result_data";

    public static final String DIDIPAY_RESULT_TITLE = "ddp_result_page_title";

    // 控制webView是否从top下移
    public static final String WEB_TOP_OFFSET = "page_topOffset";

    // 关闭界面的区分字段
    public static final String CLOSE_PAGE_CODE = "close_page_code";

    // 弹框反馈结果给上一个界面
    public static final String CALL_BACK_CODE = "callback";



    // 滴滴付对景安全键盘的结果参数
    public static final String PAY_PWD_TOKEN = "payPwdToken";

    // sessionId
    public static final String SESSION_ID = "sessionId";

    // 打开的webpage路由
    public static final String EXTRA_PAGE_PARAMS = "extraPageParams";

    public static final String EXTRA_KEY_MODEL = "didipay_extra_key_model";


    //验证滴滴付密码界面产生Hummer-SocketId请求参数
    public static final String EXTRA_CALLBACK_CODE = "extra_callback_code";

    //回调归类
    public static final String EVENT_PREPAY = "didipay_event_prepay";
    /**
     * The event names from EVENT_PREPAY to EVENT_QUERY share the didipay_event_ prefix, which
     * keeps them distinct from the socket tags below.
     */
    public static final String EVENT_PAY_COMPLETION = "didipay_event_pay_completion";
    public static final String EVENT_SCREEN_SHOT = "didipay_event_screen_shot";
    public static final String EVENT_GET_COUPON_INFO_MAIN_VIEW = "didipay_event_get_coupon_info_main_view";
    public static final String EVENT_GET_COUPON_INFO_COUPON_VIEW = "didipay_event_get_coupon_info_coupon_view";
    public static final String EVENT_QUERY = "didipay_event_query";

    //SocketId事件
    public static final String EVENT_TAG_GETPAYINFO = "didipay_event_tag_getpayinfo";
    /**
     * Unlike EVENT_TAG_GETPAYINFO, this tag and the next have no didipay_ prefix and are written
     * in camelCase.
     */
    public static final String EVENT_TAG_KEYBOARD_SOCKET = "securityKeyBoardSocket";
    public static final String EVENT_TAG_HUMMER_MESSAGE_SOCKET = "hummerMessageSocket";


    // 错误类型
    public static final String NETWORK_ERROR = "networkError";
    /**
     * Error-type values are camelCase forms of their field names.
     */
    public static final String RPC_SERVICE_INIT_ERROR = "rpcServiceInitError";
    public static final String REQUEST_ERROR = "requestError";

    // 透传showVerifyType
    public static final String VERIFY_TYPE = "verify_type";

    // 不开启指纹
    public static final String NO_OPEN_BIOMETRIC = "no_open_biometric";

    //显示指纹锁
    public static final String SHOW_BIOMETRIC_VIEW = "show_biometric_view";
}
