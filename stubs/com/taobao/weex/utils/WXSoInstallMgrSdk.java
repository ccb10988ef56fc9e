// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.utils;

public class WXSoInstallMgrSdk {
    /** The stand-in needs no native library, so every CPU is supported. */
    public static boolean isCPUSupport() {
        return true;
    }
}
