/*
 * Places a phone call for scripts through the PhoneService that ServiceLoader provides, using the
 * Context given at construction, and reports the outcome to one JS callback as a code and a
 * string.
 */
package com.didi.hummerx.comp;

import android.annotation.SuppressLint;
import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.phone.PhoneService;
import com.didi.ph.serviceloader.ServiceLoader;

/**
 * 拨打电话
 */
@Component("Phone")
public class HMXPhone {

    private Context context;

    public HMXPhone(Context context) {
        this.context = context;
    }

    /**
     * @param phoneNum 电话号
     * @param jsCallback 回调
     */
    @JsMethod("call")
    @SuppressLint("CheckResult")
    public void call(String phoneNum, final JSCallback jsCallback) {
        // The service is loaded on each call rather than kept in a field.
        PhoneService phoneService = ServiceLoader.loadService(PhoneService.class);
        phoneService.call(context, phoneNum, new Callback<String>() {
            @Override
            public void onSuccess(String t) {
                if (jsCallback != null) {
                    // Success uses code 0 with the service's string; the callback runs on whatever
                    // thread the service calls back on, with no UI-thread post.
                    jsCallback.call(0, t);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (jsCallback != null) {
                    // Failure forwards the service's own code and message unchanged.
                    jsCallback.call(errCode, errMsg);
                }
            }
        });
    }
}
