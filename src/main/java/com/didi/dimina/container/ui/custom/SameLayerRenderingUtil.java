package com.didi.dimina.container.ui.custom;

import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.DMWebViewContainer;
import com.didi.dimina.container.webengine.WebViewEngine;

/**
 * Same-layer rendering: native components drawn in the page's bottom layer, under the web content,
 * so they stay in place while the page's own content scrolls over them.
 */
public class SameLayerRenderingUtil {

    /** Whether the web view's page shows its components in the bottom layer. */
    public static boolean isSameLayerRenderingEnabled(WebViewEngine webView) {
        DMPage page = webView == null ? null : webView.getDmPage();
        DMWebViewContainer container = page == null ? null : page.getWebViewContainer();
        return container != null && container.hasBottomLayer();
    }
}
