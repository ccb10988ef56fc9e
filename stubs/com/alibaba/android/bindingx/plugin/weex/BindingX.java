// Stand-in for the BindingX Weex plugin (com.alibaba.android.bindingx), not served by Maven Central.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

public class BindingX {
    public static class BindingXModule extends WXModule {
    }

    public static void register() throws WXException {
        WXSDKEngine.registerModule("bindingx", BindingXModule.class);
    }
}
