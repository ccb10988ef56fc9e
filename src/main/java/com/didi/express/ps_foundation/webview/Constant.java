package com.didi.express.ps_foundation.webview;

import android.text.TextUtils;

/**
 * Constants of the web pages.
 */
public final class Constant {

    private Constant() {
    }

    /**
     * The scheme host of an order's product; the product name is the scheme host, so "" or null
     * gives "".
     */
    public static String getSchemeByProduct(String product) {
        return TextUtils.isEmpty(product) ? "" : product;
    }
}
