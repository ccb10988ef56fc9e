// Stand-in for the GCanvas Weex plugin (com.taobao.gcanvas), an outside renderer not served by Maven Central.
package com.taobao.gcanvas.bridges.weex;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

public class WXGCanvasWeexComponent extends WXComponent<View> {
    public WXGCanvasWeexComponent(WXSDKInstance instance, View hostView) {
        super(instance, hostView);
    }
}
