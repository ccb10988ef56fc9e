package com.didi.pay.web;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;

/**
 * Opens the cashier's coupon page in the page-proxy web page, with its url and title.
 */
public class CouponWebIntent extends AbsPlatformWebPageProxy {
    public CouponWebIntent() {
        setClassName("com.didi.express.pulsar", "com.didi.universal.pay.sdk.web.WebProxyActivity");
    }

    public CouponWebIntent setWebUrl(String url) {
        putExtra("url", url);
        return this;
    }

    public CouponWebIntent setWebTitle(String title) {
        putExtra("title", title);
        return this;
    }
}
