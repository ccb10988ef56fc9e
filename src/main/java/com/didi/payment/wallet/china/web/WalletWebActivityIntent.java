package com.didi.payment.wallet.china.web;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.payment.base.web.WebBrowserUtil;

/** Opens a wallet page on the web in the pay SDK's web page. */
public class WalletWebActivityIntent extends AbsPlatformWebPageProxy {

    public WalletWebActivityIntent() {
        setClassName("com.didi.express.pulsar", "com.didi.didipay.web.DidipayWebActivity");
    }

    public WalletWebActivityIntent setWebUrl(String url) {
        DidipayWebParams params = new DidipayWebParams();
        params.url = url;
        putExtra(WebBrowserUtil.EXTRA_WEB_PARAMS, params);
        return this;
    }
}
