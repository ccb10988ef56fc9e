// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.ui.component;

import android.view.View;

import com.taobao.weex.WXSDKInstance;

import java.util.Map;

/** A page element bound to its host view. */
public class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final T hostView;

    public WXComponent(WXSDKInstance instance, T hostView) {
        this.instance = instance;
        this.hostView = hostView;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public T getHostView() {
        return hostView;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (instance != null) {
            instance.fireEvent("_root", type, params);
        }
    }
}
