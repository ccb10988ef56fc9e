/*
 * Starts the one-pay flow through DidiPayApiFactory and later reads its result from the Activity
 * result Intent. pay2 builds a DidiPayData.Param from the token, order, device id, an optional
 * location and three behaviour flags, then launches it with requestCode. parseResult converts the
 * payResult extra into JSON with ret and message.
 */
package com.didi.express.ps_foundation.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 *
 * 支付接口统一处理
 *
 */
class OnepayService {

    public OnepayService() {

    }

    /**
     * 解析支付结果
     *
     * @param requestCode
     * @param data
     */
    public JSONStringer parseResult(int requestCode, Intent data) {
        // Expects a DidiPayData.Result under the payResult extra; a missing extra returns null, as
        // does a JSONException, and data itself must be non-null.
        DidiPayData.Result pay_result = (DidiPayData.Result) data.getSerializableExtra("payResult");
        if (pay_result != null) {
            JSONStringer jsonStringer = new JSONStringer();
            try {
                jsonStringer.object();
                jsonStringer.key("ret").value(pay_result.code);
                jsonStringer.key("message").value(pay_result.message);
                jsonStringer.endObject();
                return jsonStringer;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public void pay2(Activity act, String token, String order, String extra, final String lng, final String lat,
                     final boolean backEnable, final boolean callback, final boolean finish, int requestCode) {
        DidiPayData.Param param = new DidiPayData.Param();
        param.token = token;
        param.order = order;
        param.deviceId = SystemUtil.getIMEI();
        // A locator is attached only when both coordinates are non-empty; it builds a fresh
        // GeoInfo from the captured strings on every call.
        if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
            param.locator = new DidiPayData.Locator() {
                @Override
                public DidiPayData.GeoInfo getGeoInfo() {
                    DidiPayData.GeoInfo geoInfo = new DidiPayData.GeoInfo();
                    geoInfo.latitude = lat;
                    geoInfo.longitude = lng;
                    return geoInfo;
                }
            };
        }
        // Each strategy method returns, unchanged, the flag passed to pay2: backEnable, callback
        // or finish.
        param.paymentStrategy = new DidiPayData.PaymentStrategy() {
            @Override
            public boolean navigationCanBack() {
                return backEnable;
            }

            @Override
            public boolean onPaySuccess() {
                return callback;
            }

            @Override
            public boolean onPayComplete() {
                return finish;
            }
        };
        DidiPayApiFactory.createDidiPay().pay(act, param, requestCode);
    }

}
