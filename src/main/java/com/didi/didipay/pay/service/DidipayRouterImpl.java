/*
 * Implements the router service. openNativeWeb hands the URL, title and params to DidipayPageSDK
 * and forwards the completion if a callback was given. startActivity builds a DRouter request from
 * a URI string, attaches the Bundle extras and starts it from the context.
 */
package com.didi.didipay.pay.service;

import android.content.Context;
import android.os.Bundle;

import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.function.DidipayRouter;
import com.didi.drouter.api.DRouter;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Map;

@ServiceProvider(DidipayRouter.class)
public class DidipayRouterImpl implements DidipayRouter{
    @Override
    public void openNativeWeb(Context context, String url, String title, Map<String, String> params, final DiDiPayCompleteCallBack callBack){
        // The lambda serves as DidipayPageSDK's completion callback; a null callBack still opens
        // the page.
        DidipayPageSDK.openNativeWeb(context, url, title, params, (code, message, extInfo) -> {
            if (callBack != null) {
                callBack.onComplete(code, message, extInfo);
            }
        });
    }

    @Override
    public void startActivity(Context context, String uri, Bundle extras){
        DRouter.buildRequest(uri).putExtras(extras).start(context);
    }
}
