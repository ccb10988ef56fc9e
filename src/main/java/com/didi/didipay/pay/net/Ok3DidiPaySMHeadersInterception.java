/*
 * OkHttp version of DidipaySMHeadersInterception. When the SM API toggle is on, it adds the
 * GM_L3_DATA_STANDARD envelope header, the callee serial number and a single x-ddfp value;
 * otherwise the request goes on unchanged.
 */
package com.didi.didipay.pay.net;

import android.text.TextUtils;

import com.didi.didipay.pay.constant.DidipaySMConstants;
import com.didi.didipay.pay.util.DidiPayApolloUtil;
import com.didi.didipay.pay.util.DidipayRiskUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Ok3DidiPaySMHeadersInterception implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestDecorator = request.newBuilder();

        // The toggle is read on every request, so a change takes effect from the next call.
        if (DidiPayApolloUtil.isSMApiToggleOn()) {
            // 添加国密开关头
            requestDecorator.addHeader("x-digital-envelope-algorithm", "GM_L3_DATA_STANDARD");
            requestDecorator.addHeader("x-callee-encrypt-sn", DidipaySMConstants.SN);

            String ddfp = DidipayRiskUtil.getDdfp();
            if (ddfp != null && !TextUtils.isEmpty(ddfp)) {
                // removeHeader drops all earlier x-ddfp values, so only this one is sent.
                requestDecorator.removeHeader("x-ddfp");

                requestDecorator.addHeader("x-ddfp", ddfp);
            }
        }

        return chain.proceed(requestDecorator.build());
    }
}
