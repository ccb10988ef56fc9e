package com.didi.thanos.weex.extend.module;

import android.content.Context;

import com.taobao.weex.common.WXModule;

/**
 * Base of the Thanos native modules.
 */
public abstract class ThanosModule extends WXModule {

    /**
     * The context of the page this module serves; null before the module is bound to a page.
     */
    protected Context getContext() {
        return mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
    }
}
