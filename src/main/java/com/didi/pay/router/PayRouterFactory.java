/*
 * Opens a cashier url through DRouter, copying each param into the request's extras.
 */
package com.didi.pay.router;

import android.content.Context;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Request;
import com.didi.payment.base.router.impl.RouterFactory;

import java.util.Map;

/**
 * The cashier's pages open through the app's router.
 */
public class PayRouterFactory implements RouterFactory {

    @Override
    public boolean open(Context context, String url, Map<String, Object> params) {
        Request request = DRouter.buildRequest(url);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                request.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Always returns true, so the return value does not show whether the route exists or the
        // page opened.
        request.start(context);
        return true;
    }
}
