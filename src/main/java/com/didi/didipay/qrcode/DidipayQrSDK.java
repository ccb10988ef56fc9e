/*
 * Opens static-code payment by initialising RavenUtils with the caller's context and recording an
 * "openQrCodePay" event; results are reported through DidipayQrCallBack.
 */
package com.didi.didipay.qrcode;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.util.RavenUtils;

import java.util.Map;

/**
 * 静态码付款SDK
 */
@Keep
public class DidipayQrSDK {

    /**
     * Initialisation has to come first so that the event below is recorded against the given
     * context.
     */
    public static void openQrCodePay(Context
                                             context, DidipayQrCodeParam param, DidipayQrCallBack callBack) {
        RavenUtils.init(context);
        RavenUtils.trackEvent("openQrCodePay");
    }
    /**
     * 回调接口
     */
    public interface DidipayQrCallBack {
        /**
         * @param code
         * @param info   错误信息
         * @param extMap 额外的应用数据
         */
        void onComplete(DDPSDKCode code, String info, Map extMap);
    }
}
