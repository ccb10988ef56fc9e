package com.didi.universal.pay.biz.hybird;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;

/**
 * Opens the universal cashier's enterprise-pay page in the page-proxy web page, with its url and title.
 */
public class UniversalEnterprisePayIntent extends AbsPlatformWebPageProxy {
    public UniversalEnterprisePayIntent() {
        setClassName("com.didi.express.pulsar", "com.didi.universal.pay.sdk.web.WebProxyActivity");
    }

    public UniversalEnterprisePayIntent setWebUrl(String url) {
        putExtra("url", url);
        return this;
    }

    public UniversalEnterprisePayIntent setWebTitle(String title) {
        putExtra("title", title);
        return this;
    }
}
