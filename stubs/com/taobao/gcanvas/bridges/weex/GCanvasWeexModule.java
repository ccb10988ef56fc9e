// Stand-in for the GCanvas Weex plugin (com.taobao.gcanvas), an outside renderer not served by Maven Central.
package com.taobao.gcanvas.bridges.weex;

import com.taobao.weex.common.WXModule;

public class GCanvasWeexModule extends WXModule {
}
