package com.didi.pay.web;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;

/**
 * Opens a cashier web page in the page-proxy web page, with its url and title.
 */
public class WebActivityIntent extends AbsPlatformWebPageProxy {
    public WebActivityIntent() {
        setClassName("com.didi.express.pulsar", "com.didi.universal.pay.sdk.web.WebProxyActivity");
    }

    public WebActivityIntent setWebUrl(String url) {
        putExtra("url", url);
        return this;
    }

    public WebActivityIntent setWebTitle(String title) {
        putExtra("title", title);
        return this;
    }
}
