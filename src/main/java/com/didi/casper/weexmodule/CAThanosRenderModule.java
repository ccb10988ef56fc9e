/*
 * Registers the Weex navigation and local bridge modules, publishes safe-area insets as Weex
 * custom options, then registers the Thanos render engine class with the Casper SDK engine. Any
 * throwable from these steps is rethrown unchanged.
 */
package com.didi.casper.weexmodule;

import android.content.Context;

import com.didi.casper.core.base.util.CACommonExtKt;
import com.didi.casper.core.engine.CACasperSDKEngine;
import com.didi.casper.core.render.CARenderModuleProtocol;
import com.didi.casper.weexmodule.bridge.CALocalBridgeModule;
import com.didi.casper.weexmodule.bridge.CAThanosNavigationModule;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

/**
 * 用于注册Weex插件的类
 *
 */
public final class CAThanosRenderModule implements CARenderModuleProtocol {
    @Override
    public void register() {
        try {
            WXSDKEngine.registerModule("CANavigator", CAThanosNavigationModule.class);
            WXSDKEngine.registerModule("CALocalBridgeModule", CALocalBridgeModule.class);
            Context context = CACommonExtKt.getCaApplicationContext();
            // The top inset is the content top converted from pixels to dp, or 0 when there is no
            // application context.
            WXEnvironment.addCustomOptions("safeAreaTop", String.valueOf(context != null ? (Object) CACommonExtKt.pxToDpInApp(CACommonExtKt.getContentTop(context)) : (Object) 0));
            WXEnvironment.addCustomOptions("safeAreaBottom", String.valueOf(0));
            CACasperSDKEngine.INSTANCE.registerRenderEngine("CAThanosRenderEngine", CAThanosRenderEngine.class);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 不经声明直接重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves as-is without a throws clause;
        // the return type only lets callers write throw.
        throw (T) thrown;
    }
}
