package com.didi.pay.web;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;

/**
 * Opens the cashier's enterprise-pay page in the page-proxy web page, with its url and title.
 */
public class EnterpriseWebIntent extends AbsPlatformWebPageProxy {
    public EnterpriseWebIntent() {
        setClassName("com.didi.express.pulsar", "com.didi.universal.pay.sdk.web.WebProxyActivity");
    }

    public EnterpriseWebIntent setWebUrl(String url) {
        putExtra("url", url);
        return this;
    }

    public EnterpriseWebIntent setWebTitle(String title) {
        putExtra("title", title);
        return this;
    }
}
