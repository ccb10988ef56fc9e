package com.didi.pay.web;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;

/**
 * Opens the bank's (CMB) pay page of the cashier in the page-proxy web page, with its url and title.
 */
public class CMBWebIntent extends AbsPlatformWebPageProxy {
    public CMBWebIntent() {
        setClassName("com.didi.express.pulsar", "com.didi.universal.pay.sdk.web.WebProxyActivity");
    }

    public CMBWebIntent setWebUrl(String url) {
        putExtra("url", url);
        return this;
    }

    public CMBWebIntent setWebTitle(String title) {
        putExtra("title", title);
        return this;
    }
}
