/*
 * Turns a JSON string of payment parameters into a builder-made parameter object, starts the
 * payment task with it, and passes the task's success, cancel and error outcomes on to the
 * caller's callback, checking it for null each time. Any exception raised while parsing, building
 * or starting the task goes to the callback instead. The callback gets the exception message, or
 * an empty string, and an empty map. The error is also sent to an error tracker along with the raw
 * input string.
 */
package com.didi.dceppaysdk_adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.drouter.annotation.Service;
import com.didi.paysdk_business_base.dceppay.CallBack;
import com.didi.paysdk_business_base.dceppay.DcepPayInter;
import com.didi.raven.RavenSdk;
import com.garmetro.finance.dcep.DcepPayParams;
import com.garmetro.finance.dcep.DcepTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered with the router as an implementation of the pay interface under this alias; the cache
 * value is passed to the router unchanged.
 */
@Service(function = {DcepPayInter.class}, alias = "ALIAS_DCEPPAY", cache = 2)
public class DcepPayAdapter implements DcepPayInter {
    @Override
    public void pay(final Activity context, String payParams, final CallBack callBack) {
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            String token = jsonObject.optString("token");
            String payTicket = jsonObject.optString("payTicket");
            String merchantId = jsonObject.optString("merchantId");
            String orderNo = jsonObject.optString("orderNo");
            String channelId = jsonObject.optString("channelId");
            String cityId = jsonObject.optString("cityId");
            String lat = jsonObject.optString("lat");
            String lng = jsonObject.optString("lng");

            // Absent keys come back from optString as empty strings, so the builder and setters
            // get "" rather than null for any missing field.
            DcepPayParams.Builder builder = new DcepPayParams.Builder(token, payTicket, merchantId, orderNo, channelId);
            builder.setCityId(cityId);
            builder.setLat(lat);
            builder.setLng(lng);
            DcepPayParams payChannelParams = builder.build();
            DcepTask.getInstance().pay(context, payChannelParams, new DcepTask.CallBack() {
                @Override
                public void onSuccess() {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }

                @Override
                public void onCancel() {
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                }

                @Override
                public void onError(String errNo, Map bc) {
                    if (callBack != null) {
                        callBack.onResult(errNo, bc);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callBack != null) {
                callBack.onResult(TextUtils.isEmpty(ex.getMessage()) ? "" : ex.getMessage(), new HashMap());
            }

            RavenSdk.getInstance().trackError("1190", "解析参数报错: [DCEP: pay]", payParams);
        }
    }
}
