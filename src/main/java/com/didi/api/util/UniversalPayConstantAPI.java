/*
 * Shared constants for the pay SDK: a log tag, a language code, result codes with keys and status
 * texts, a params key, and page URLs.
 */
package com.didi.api.util;

import androidx.annotation.Keep;

/**
 * 名称：UniversalPayConstantAPI
 * 功能：通用SDK对外支付常量
 */
@Keep
public class UniversalPayConstantAPI {
    public final static String LOG_TAG = "UniversalPay";

    public final static String LANG_ZH = "zh-CN";

    public static class PayResult {
        /*
         * 1:成功 2：失败  3：取消
         * */
        public final static int RESULT_SUCCESS = 1;
        public final static int RESULT_FAIL = 2;
        public final static int RESULT_CANCEL = 3;

        public final static String KEY_CODE = "code";
        public final static String KEY_MSG = "msg";
        public final static String KEY_EXTRA = "extra";

        public final static String KEY_SIGN = "key_sign";

        /**
         * The number in each text name does not follow the result codes, so pick a text by its
         * meaning; for example, cancel is STATUS_TEXT_1 while RESULT_CANCEL is 3.
         */
        public final static String STATUS_TEXT_1 = "支付取消";
        public final static String STATUS_TEXT_2 = "支付失败";
        public final static String STATUS_TEXT_3 = "支付成功";
        public final static String STATUS_TEXT_4 = "签约成功";
        public final static String STATUS_TEXT_5 = "签约失败";
        public final static String STATUS_TEXT_6 = "签约取消";
    }

    public static class Params {
        public final static String PARAMS_KEY = "universal_pay_params";
    }

    public static class Url {
        public final static String PROJECT_10969_URL = "https://static.example/project_10969/index_10969.html";
        public final static String PROJECT_12209_URL = "https://static.example/project_12209/index_12209.html";
    }

}
