package com.didi.universal.pay.sdk.method.bankPay;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;

/**
 * Opens a bank's pay page of the universal cashier in the page-proxy web page, with its url and title.
 */
public class BankPayIntent extends AbsPlatformWebPageProxy {
    public BankPayIntent() {
        setClassName("com.didi.express.pulsar", "com.didi.universal.pay.sdk.web.WebProxyActivity");
    }

    public BankPayIntent setWebUrl(String url) {
        putExtra("url", url);
        return this;
    }

    public BankPayIntent setWebTitle(String title) {
        putExtra("title", title);
        return this;
    }
}
