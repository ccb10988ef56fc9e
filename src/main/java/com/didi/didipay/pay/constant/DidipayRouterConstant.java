/*
 * Pairs seven alias strings with seven path strings that share their suffixes.
 */
package com.didi.didipay.pay.constant;

/**
 * 路由
 */
public class DidipayRouterConstant {
    /**
     * Every alias is the prefix ALIAS_DIDI_PAY_ plus the name of its matching path field; for
     * example, ALIAS_WEB pairs with WEB below.
     */
    public static final String ALIAS_MAIN = "ALIAS_DIDI_PAY_MAIN";
    public static final String ALIAS_WEB = "ALIAS_DIDI_PAY_WEB";
    public static final String ALIAS_VERIFY_NATIVE = "ALIAS_DIDI_PAY_VERIFY_NATIVE";
    public static final String ALIAS_VERIFY_HUMMER = "ALIAS_DIDI_PAY_VERIFY_HUMMER";
    public static final String ALIAS_RESULT = "ALIAS_DIDI_PAY_RESULT";
    public static final String ALIAS_FINGER = "ALIAS_DIDI_PAY_FINGER";
    public static final String ALIAS_PROCESS = "ALIAS_DIDI_PAY_PROCESS";

    /**
     * Only MAIN, WEB and RESULT sit under /activity/didipay/, while the other four paths sit
     * directly under /activity/.
     */
    public static final String MAIN = "/activity/didipay/main";
    public static final String WEB = "/activity/didipay/web";
    public static final String RESULT = "/activity/didipay/result";
    public static final String VERIFY_NATIVE = "/activity/verify_native";
    public static final String VERIFY_HUMMER = "/activity/verify_hummer";
    public static final String FINGER = "/activity/finger";
    public static final String PROCESS = "/activity/process";
}
