package com.didi.onehybrid.jsbridge;

/**
 * Carries calls between the page and native modules.
 */
public interface IBridgeInvoker {

    /** Runs a fusion://invokeNative call; source names the channel it came through. */
    void invokeNative(String url, String source);

    /** Handles a fusion://callbackNative answer from the page. */
    void handleCallback(String url);

    /** Runs a script in the page. */
    void executeScript(String script);

    /** Calls functionName of moduleName in the page with args (a native event for the page). */
    void invokeJSMethod(String moduleName, String functionName, Object... args);
}
