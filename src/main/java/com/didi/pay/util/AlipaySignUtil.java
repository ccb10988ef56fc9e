package com.didi.pay.util;

import android.app.Activity;

import com.didi.api.UniversalPayAPI;
import com.didi.api.impl.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs Alipay's withhold (pay without password) for a business line through the pay API's sign
 * service. The receiver gets one JSONObject: {"code": 1} when the sign went through, else the
 * service's code (or -1 when no sign could start) and "msg".
 */
public final class AlipaySignUtil {
    public static final String PRODUCT_LINE_KEY = "product_line";
    public static final String PRODUCT_LINE_SIGN_KEY = "product_line_sign";

    /** Takes the sign's answer. */
    public interface Receiver {
        void onReceive(Object... values);
    }

    private final Activity activity;

    private AlipaySignUtil(Activity activity) {
        this.activity = activity;
    }

    public static AlipaySignUtil of(Activity activity) {
        return new AlipaySignUtil(activity);
    }

    public void sign(String bindType, String channelId, String productLine, String productLineSign, String token,
                     final Receiver receiver) {
        Map<String, String> params = new HashMap<>();
        params.put(UniversalPayAPI.SIGNPARAM.bindTypeKey, bindType);
        params.put(UniversalPayAPI.SIGNPARAM.channelIdKey, channelId);
        params.put(UniversalPayAPI.SIGNPARAM.tokenKey, token);
        params.put(PRODUCT_LINE_KEY, productLine);
        params.put(PRODUCT_LINE_SIGN_KEY, productLineSign);
        try {
            UniversalPayAPI.sign(activity, params, new ResultCallback() {
                @Override
                public void onResult(boolean state, Map<String, Object> result) {
                    Object code = result == null ? null : result.get(UniversalPayAPI.PAYSTATUS.codeKey);
                    Object msg = result == null ? null : result.get(UniversalPayAPI.PAYSTATUS.msgKey);
                    answer(receiver, state ? 1 : (code instanceof Integer ? (Integer) code : -1), msg == null ? "" : String.valueOf(msg));
                }
            });
        } catch (RuntimeException e) {
            // No sign service registered, or it failed to start.
            answer(receiver, -1, String.valueOf(e.getMessage()));
        }
    }

    private static void answer(Receiver receiver, int code, String msg) {
        if (receiver == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
        } catch (JSONException ignored) {
        }
        receiver.onReceive(result);
    }
}
