/*
 * Silently signs a payment channel, taking either a URL-style bizContent string or a ready
 * parameter map. The string form decodes the part before the "&token" marker and parses it into a
 * map. It then adds extraInfo and hands the map to the map form. The map form puts the caller's
 * headers into the shared DidipayCache and initializes the verify HTTP manager with the context.
 * It then sends the signing request and reports the outcome through one onComplete call with a
 * code, a message and a result map.
 */
package com.didi.didipay.pay;

import android.content.Context;
import android.text.TextUtils;

import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.net.DidipayHttpBaseManger;
import com.didi.didipay.pay.net.DidipayVerifyHttpManager;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayUrlUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class DidipayApiSDK {

    public static void signPayChannel(Context context, String bizContent, HashMap<String, Object> extraInfo, HashMap<String, String> headers, final DiDiPayCompleteCallBack callback) {
        // bizContent must be non-empty and start with "http"; otherwise a non-null callback gets
        // the fail code with "params is error".
        if (TextUtils.isEmpty(bizContent) || !bizContent.startsWith("http")) {
            if (callback != null) {
                callback.onComplete(DDPSDKCode.DDPSDKCodeFail, "params is error", null);
                return;
            }
        }
        try {
            // Only the text before "&token" is URL-decoded and the token tail is kept as is, so
            // "...%3Fa%3D1&token=t" becomes "...?a=1&token=t". Without "&token", indexOf gives -1
            // and substring throws, which the catch reports as a params error.
            int index = bizContent.indexOf("&token");
            String url = bizContent.substring(0, index);
            String tokenPart = bizContent.substring(index, bizContent.length());
            url = URLDecoder.decode(url, "UTF-8") + tokenPart;

            HashMap<String, Object> params = DidipayUrlUtils.url2Map(url);
            // A string that parses to no parameters is reported to a non-null callback as a params
            // error.
            if (params.size() == 0) {
                if (callback != null) {
                    callback.onComplete(DDPSDKCode.DDPSDKCodeFail, "params is error", null);
                    return;
                }
            }
            params.put("extra_info", extraInfo);
            signPayChannel(context,params,headers,callback);
        } catch (Exception e) {
            // Any exception from decoding, slicing or parsing ends in the same fail callback as
            // bad input.
            e.printStackTrace();
            if (callback != null) {
                callback.onComplete(DDPSDKCode.DDPSDKCodeFail, "params is error", null);
            }
        }
    }

    /**
     * 静默签约渠道
     *
     * @param context  上下文
     * @param params   请求参数map
     * @param headers  请求头map
     * @param callback 请求接口信息回调
     */
    public static void signPayChannel(Context context, HashMap<String, Object> params, HashMap<String, String> headers, final DiDiPayCompleteCallBack callback) {
        //设置bizHeaders
        DidipayCache.getInstance().setBizHeaders(headers);
        // The headers are cached first; the verify manager is then initialized with this context
        // on every call, before signed is sent.
        DidipayVerifyHttpManager.getInstance().init(context);
        DidipayVerifyHttpManager.getInstance().signed(params, new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onSuccess(DidipayVerifyBaseResponse response) {
                if (callback != null) {
                    HashMap<String, Object> returnParams = new HashMap<>();
                    // On success the response data goes under "data", and the response's errmsg
                    // becomes the callback message.
                    returnParams.put("data", response.data);

                    callback.onComplete(DDPSDKCode.DDPSDKCodeSuccess, response.errmsg, returnParams);
                }
            }

            @Override
            public void onFailure(int errNo, String errMsg, String responseStr) {
                if (callback != null) {
                    HashMap<String, Object> returnParams = new HashMap<>();
                    // On failure the error number goes under "errCode" and the message under
                    // "errMsg"; the message is also passed as the callback message.
                    returnParams.put("errCode", errNo);
                    returnParams.put("errMsg", errMsg);
                    callback.onComplete(DDPSDKCode.DDPSDKCodeFail, errMsg, returnParams);
                }
            }
        });
    }
}
