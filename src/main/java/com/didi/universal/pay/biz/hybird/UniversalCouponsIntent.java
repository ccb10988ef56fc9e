package com.didi.universal.pay.biz.hybird;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;

/**
 * Opens the universal cashier's coupon page in the page-proxy web page, with its url and title.
 */
public class UniversalCouponsIntent extends AbsPlatformWebPageProxy {
    public UniversalCouponsIntent() {
        setClassName("com.didi.express.pulsar", "com.didi.universal.pay.sdk.web.WebProxyActivity");
    }

    public UniversalCouponsIntent setWebUrl(String url) {
        putExtra("url", url);
        return this;
    }

    public UniversalCouponsIntent setWebTitle(String title) {
        putExtra("title", title);
        return this;
    }
}
