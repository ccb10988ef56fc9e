// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.utils;

public class WXLogUtils {
    public interface JsLogWatcher {
        void onJsLog(int level, String msg);
    }

    private static JsLogWatcher sJsLogWatcher;

    public static void setJsLogWatcher(JsLogWatcher watcher) {
        sJsLogWatcher = watcher;
    }

    public static void d(String msg) {
        if (sJsLogWatcher != null) {
            sJsLogWatcher.onJsLog(3, msg);
        }
    }
}
