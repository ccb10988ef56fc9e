/*
 * Base for hybrid modules bound to a web view; each constructor ends in init(IWebView), which
 * subclasses override. FusionBaseWebView builds subclasses reflectively through the IWebView
 * constructor, or failing that the HybridableContainer one.
 */
package com.didi.onehybrid;

import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.IWebContainer;

public class BaseHybridModule{

    public BaseHybridModule(IWebContainer webContainer){
        this(webContainer.getWebView());
    }

    public BaseHybridModule(IWebView webView){
        init(webView);
    }

    @Deprecated
    public HybridableContainer mHybridContainer;

    @Deprecated
    public BaseHybridModule(HybridableContainer container){
        this((IWebView) container.getWebView());
        this.mHybridContainer = container;
    }

    /**
     * @param webView the webView
     */
    public void init(IWebView webView){
    }

}
