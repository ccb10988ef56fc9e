/*
 * Integer result codes, grouped by the comment above each block. Some conditions have more than
 * one code, such as the three system-busy values and the two timeout values, so a check for one
 * condition must compare against every constant in its group.
 */
package com.didi.didipay.pay.util;

/**
 * 错误码
 */
public class DidipayErrorCode {

    //token过期
    public static final int ERROR_TOKEN_EXPIRED = 14002;

    //发生错误 重试
    public static final int ERROR_SYSTEM_BUSY_1 = 555;
    public static final int ERROR_SYSTEM_BUSY_2 = 701;
    public static final int ERROR_SYSTEM_BUSY_3 = 10003;

    //支付超时
    public static final int ERROR_TIMEOUT_1 = 140202;
    public static final int ERROR_TIMEOU_2 = 190005;

    //支付密码失败
    public static final int ERROR_PWD_FAILURE = 20002;

    //输入密码错误
    public static final int ERROR_PWD = 800;      //校验密码接口返回的错误码
    public static final int ERROR_PWD_CAPS = 70007;     //校验密码 传入的大写密码  提示输入有误
    public static final int ERROR_KEY_EXPIRED = 70009;  //密钥过期


    public static final int SUCCESS = 200;   //交易成功

    //支付金额超出限额
    public static final int TRX_AMOUNT_SINGLE_EXCEED = 503;
    /**
     * The limit codes run from 503 to 509 with no constant for 506: 503 to 505 are amount limits
     * and 507 to 509 are count limits.
     */
    public static final int TRX_AMOUNT_DAY_EXCEED = 504;
    public static final int TRX_AMOUNT_MONTH_EXCEED = 505;
    public static final int TRX_COUNT_DAY_EXCEED = 507;
    public static final int TRX_COUNT_MONTH_EXCEED = 508;
    public static final int TRX_COUNT_YEAR_EXCEED = 509;

    //查询交易无结果
    public static final int BIZ_QUERY_NO_RESULT = 511;

    //订单已支付成功
    public static final int ORDER_PAID = 201;
    //需要刷新
    public static final int PAY_FAILED_NEED_REFRESH = 444;
    //订单支付失败
    public static final int ORDER_PAY_FAILED = 700;


    //余额不足
    public static final int MONEY_NOT_ENOUGH = 607;

    //风控限额
    public static final int OVER_PAY_AMOUNT_LIMIT = 917;

    // 需要刷新公钥
    public static final int REFRESH_PUBKEY = 71002;

    // 需要获取服务器公钥
    public static final int REFRESH_SERVER_PUBKEY = 100021;

    // 需人脸验证身份
    public static final int NEED_FACE_AUTH = 916;

    //库存不足
    public static final int NO_INVENTORY = 922;

    /**
     * These negative codes have no group comment; being below zero, they cannot coincide with any
     * positive code in this class.
     */
    public static final int RANDOM_KEY_ERROR = -10000;
    public static final int CHECK_KEY_ERROR = -10001;


    public static final int DECRYPT_ERROR = -20000;
    public static final int DECRYPT_JSON_ERROR = -20001;
}
