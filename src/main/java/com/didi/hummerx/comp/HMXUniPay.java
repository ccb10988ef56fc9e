/*
 * Opens payment and prepayment screens for JS by copying a JS parameter map into a
 * UniversalPayParamsAPI and starting the matching activity with the stored Context. Every field is
 * read through getOrDefault, so missing or wrongly typed values fall back to empty strings, 0 or
 * false. Each open call posts kHMXUniPayWillEnter first, and each outcome passes through
 * doCallback, which posts kHMXUniPayDidExit and sends {code, message} to JS on the UI thread: 1 on
 * success, 2 on cancel, -1 for an empty or missing parameter map. The close methods dismiss the
 * screens without calling back.
 */
package com.didi.hummerx.comp;

import android.content.Context;

import com.didi.api.UniversalPayAPI;
import com.didi.api.impl.UniversalCallBack;
import com.didi.cons.util.UniversalPayParamsAPI;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.utils.UIThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 唤起统一支付
 */
@Component("UniPay")
public class HMXUniPay {

    /**
     * The Context passed at construction is used to start the payment activities.
     */
    private Context context;

    public HMXUniPay(Context context) {
        this.context = context;
    }

    /**
     * 执行回调
     *
     * @param callback 回调方法
     * @param code 回调状态
     * @param message 回调消息
     */
    private void doCallback(final JSCallback callback, final int code, final String message) {
        // The exit event is posted on every outcome, including invalid parameters and a null
        // callback, so it pairs with the enter event posted at the start of each open method.
        NotifyCenter.postEvent("kHMXUniPayDidExit", null);

        if (callback != null) {
            try {
                int tempCode = code;
                String tempMsg = message;
                // A success result, for example, reaches JS as {code: 1, message: ""}.
                final Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("code", tempCode);
                resultMap.put("message", tempMsg);
                UIThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(resultMap);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Requires an exact class match with the default, so a Double 5.0 stored under bid yields the
     * Integer default 0; a null default accepts any value unchecked, and a null stored value
     * returns the default.
     */
    @SuppressWarnings("unchecked")
    private <T> T getOrDefault(Map<String, Object> map, String key, T defaultValue) {
        // 检查map是否为null，以及是否包含指定的key
        if (map != null && map.get(key) != null) {
            Object value = map.get(key);
            // 检查默认值类型是否匹配，不匹配则返回默认值
            if (defaultValue != null && value.getClass() != defaultValue.getClass()) {
                return defaultValue;
            }
            return (T) value;
        } else {
            // 如果map为null或不包含指定的key，则返回默认值
            return defaultValue;
        }
    }


    /**
     * 直接唤起统一支付
     *
     * @param param 支付参数
     * @param callback 回调方法
     */
    @JsMethod("openUniPay")
    public void openUniPay(Map<String, Object> param, final JSCallback callback) {

        // The enter event is posted before validation, so invalid input still produces an enter
        // event followed by an exit event.
        NotifyCenter.postEvent("kHMXUniPayWillEnter", null);

        //参数合法性判断
        if (param == null || param.isEmpty()) {
            doCallback(callback, -1, "params not valid.");
            return;
        }

        final UniversalPayParamsAPI tempPaymentAPI = new UniversalPayParamsAPI();
        // Each string field becomes "" when its key is missing or holds a non-String value.
        tempPaymentAPI.sign = getOrDefault(param, "sign", "");
        tempPaymentAPI.signType = getOrDefault(param, "signType", "");
        tempPaymentAPI.bizContent = getOrDefault(param, "bizContent", "");
        tempPaymentAPI.outTradeId = getOrDefault(param, "outTradeId", "");
        tempPaymentAPI.outToken = getOrDefault(param, "outToken", "");
        tempPaymentAPI.wxAppid = getOrDefault(param, "wxAppId", "");
        // extInfo is applied only when it is a Map; other values are ignored.
        Object tempObj = param.get("extInfo");
        if (tempObj instanceof Map) {
            tempPaymentAPI.setExtInfo((Map) tempObj);
        }

        tempPaymentAPI.oid = getOrDefault(param, "oid", "");
        tempPaymentAPI.bid = getOrDefault(param, "bid", 0);

        tempPaymentAPI.isNewPayView = getOrDefault(param, "isNewPayView", false);
        tempPaymentAPI.isTrip = getOrDefault(param, "isTrip", false);

        // Results arrive through onSuccess and onCancel, which map to codes 1 and 2.
        UniversalPayAPI.startPaymentActivity(context, tempPaymentAPI, new UniversalCallBack() {
            @Override
            public void onCancel() {
                doCallback(callback, 2, "");
            }

            @Override
            public void onSuccess() {
                doCallback(callback, 1, "");
            }
        });

    }


    /**
     * 预支付/直接唤起统一支付
     *
     * @param param 支付参数
     * @param callback 回调方法
     */
    @JsMethod("openUniPrepay")
    public void openUniPrepay(Map<String, Object> param, final JSCallback callback) {

        // Builds the same parameters as openUniPay, adds the optional is_new_loss extra, and
        // starts the prepay activity instead.
        NotifyCenter.postEvent("kHMXUniPayWillEnter", null);

        //参数合法性判断
        if (param == null || param.isEmpty()) {
            doCallback(callback, -1, "params not valid.");
            return;
        }

        final UniversalPayParamsAPI tempPaymentAPI = new UniversalPayParamsAPI();
        tempPaymentAPI.sign = getOrDefault(param, "sign", "");
        tempPaymentAPI.signType = getOrDefault(param, "signType", "");
        tempPaymentAPI.bizContent = getOrDefault(param, "bizContent", "");
        tempPaymentAPI.outTradeId = getOrDefault(param, "outTradeId", "");
        tempPaymentAPI.outToken = getOrDefault(param, "outToken", "");
        tempPaymentAPI.wxAppid = getOrDefault(param, "wxAppId", "");
        Object tempObj = param.get("extInfo");
        if (tempObj instanceof Map) {
            tempPaymentAPI.setExtInfo((Map) tempObj);
        }

        tempPaymentAPI.oid = getOrDefault(param, "oid", "");
        tempPaymentAPI.bid = getOrDefault(param, "bid", 0);

        tempPaymentAPI.isNewPayView = getOrDefault(param, "isNewPayView", false);
        tempPaymentAPI.isTrip = getOrDefault(param, "isTrip", false);

        // 默认为"1"
        if (param.containsKey("is_new_loss")) {
            // The extra is added only when the key is present; its default of "1" is used when the
            // value is null or not a String.
            tempPaymentAPI.putExtra("is_new_loss", getOrDefault(param, "is_new_loss", "1"));
        }

        UniversalPayAPI.startPrepayActivity(context, tempPaymentAPI, new UniversalCallBack() {
            @Override
            public void onCancel() {
                doCallback(callback, 2, "");
            }

            @Override
            public void onSuccess() {
                doCallback(callback, 1, "");
            }
        });
    }


    /**
     * 关闭预支付页面
     */
    @JsMethod("closePrePay")
    public void closePrePay() {
        // Closes the prepay screen directly; no callback or exit event is produced here.
        UniversalPayAPI.closePrepayActivity();
    }

    /**
     * 关闭支付页面
     */
    @JsMethod("closePay")
    public void closePay() {
        UniversalPayAPI.closePaymentActivity();
    }
}
