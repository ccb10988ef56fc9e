// Stand-in for the QQ wallet's open API (vendor jar, no public coordinates): the QQ app is not on
// this machine, so it reports QQ as not installed and sends nothing.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public final class OpenApiFactory {

    public interface IOpenApi {
        boolean isMobileQQInstalled();

        boolean isMobileQQSupportApi(String api);

        boolean execApi(PayApi api);
    }

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                return false;
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return false;
            }

            @Override
            public boolean execApi(PayApi api) {
                return false;
            }
        };
    }
}
