// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
