/*
 * Reads the channel id and bind type from string params and asks SignHelper for sign info. It
 * turns the answer into ResultCallback.onResult. On success the map holds the sign page's url, its
 * params, and the back and cancel urls. On failure it holds the code and message under the
 * UniversalPayAPI.PAYSTATUS keys. A null callback is tolerated, and the result is then dropped.
 */
package com.didi.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.api.UniversalPayAPI;
import com.didi.api.impl.ResultCallback;
import com.didi.api.impl.SignChannelInter;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.sign.channel.SignHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign (bind a pay channel) service of UniversalPayAPI.sign: asks the wallet server to sign
 * the channel named by the params and hands the answer (its sign page) to the callback.
 */
public class SignChannelUtil implements SignChannelInter {
    @Override
    public void startSign(Activity activity, Map<String, String> params, final ResultCallback resultCallback) {
        // Missing or unparsable values become 0 through toInt, so even a null params map makes a
        // request, with channel 0 and bind type 0.
        int channelId = toInt(params == null ? null : params.get(UniversalPayAPI.SIGNPARAM.channelIdKey));
        int bindType = toInt(params == null ? null : params.get(UniversalPayAPI.SIGNPARAM.bindTypeKey));
        new SignHelper(activity).requestSignInfo(channelId, bindType, new SignHelper.SignResultCallback() {
            @Override
            public void onSuccess(SignResult signResult) {
                // The SignResult fields are copied as they are, so any of them may be null in the
                // map.
                Map<String, Object> result = new HashMap<>();
                result.put("signUrl", signResult.signUrl);
                result.put("signParam", signResult.signParam);
                result.put("backUrl", signResult.backUrl);
                result.put("cancelUrl", signResult.cancelUrl);
                if (resultCallback != null) {
                    resultCallback.onResult(true, result);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Map<String, Object> result = new HashMap<>();
                result.put(UniversalPayAPI.PAYSTATUS.codeKey, code);
                result.put(UniversalPayAPI.PAYSTATUS.msgKey, msg);
                if (resultCallback != null) {
                    resultCallback.onResult(false, result);
                }
            }
        });
    }

    /**
     * Returns 0 for null, empty or non-numeric text; e.g. "12" gives 12, while "12a" and " 12"
     * both give 0 because parseInt rejects them.
     */
    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
