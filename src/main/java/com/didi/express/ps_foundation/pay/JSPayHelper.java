/*
 * Forwards Alipay, WeChat and QQ payment requests unchanged to an IPayProxy found at construction,
 * doing nothing when none was loaded. PayResult parses the Alipay SDK's result string, which
 * AlipayService then maps to a pay_result code.
 */
package com.didi.express.ps_foundation.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.express.ps_foundation.webview.model.CarPayParams;
import com.didi.express.ps_foundation.webview.other.sdk.component.ComponentLoadUtil;

/**
 *
 * 支付接口统一处理
 *
 */
public class JSPayHelper {
    /**
     * Set only in the constructor and may be null; each pay method checks it before forwarding.
     */
    public IPayProxy payProxy;

    public void payWithAlipay(Activity act, String orderStr, OnPayResultInterface callback){
        if(payProxy != null){
            payProxy.payWithAlipay(act, orderStr, callback);
        }
    }

    public void payWithWechat(Context context, CarPayParams.WXParams wxParams, OnPayResultInterface callback){
        if(payProxy != null){
            payProxy.payWithWechat(context, wxParams, callback);
        }
    }

    public void payWithQQ(Context context, CarPayParams.QQParams qqParams, OnPayResultInterface callback){
        if(payProxy != null){
            payProxy.payWithQQ(context, qqParams, callback);
        }
    }

    public JSPayHelper(){
        payProxy = ComponentLoadUtil.loadFirst(IPayProxy.class);
    }

    public static final int ERROR_CODE_FAIL = -1;
    public static final int ERROR_CODE_CANCEL = -2;
    public static int serialCounter = 1;


    /**
     * 阿里支付
     *
     */
    public static class PayResult {
        public String result;
        public String resultStatus;
        public String memo;

        /**
         * Splits on ";" and fills each field from the part starting with its key. An empty or null
         * string leaves all three fields null, and a repeated key keeps its last value. "result={"
         * includes the brace so the resultStatus part is not taken as result.
         */
        public PayResult(String rawResult) {
            if(TextUtils.isEmpty(rawResult)){
                return;
            }

            String[] resultParams = rawResult.split(";");

            for(String resultParam:resultParams){
                if(resultParam.startsWith("resultStatus")){
                    resultStatus = extractValue(resultParam,"resultStatus");

                }
                if(resultParam.startsWith("result={")){
                    result = extractValue(resultParam, "result");

                }
                if(resultParam.startsWith("memo")){
                    memo = extractValue(resultParam, "memo");

                }
            }
        }

        /**
         * Returns the text between the first "key={" and the last "}". For memo={abc}, midKey
         * "memo={" has length 6, so start is 6, the last "}" is at index 9, and the value is
         * "abc".
         */
        public final String extractValue(String content, String key){
            String midKey = key + "={";
            int start = content.indexOf(midKey);
            start += midKey.length();

            int end = content.lastIndexOf("}");

            String extracted = content.substring(start, end);

            return extracted;

        }

        @Override
        public String toString() {
            // Null fields appear as "null".
            return "resultStatus={"+resultStatus+"};memo={"+memo+"};result={"+result+"}";
        }
    }

    /**
     * qq支付
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_CALLBACK_SCHEME = "qwalletpay" + QQ_APP_ID;
}
