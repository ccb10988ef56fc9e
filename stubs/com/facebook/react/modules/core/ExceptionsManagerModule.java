// Stand-in for React Native's (react-android) module the script reports its errors to ("ExceptionsManager").
// The stand-in throws a reported fatal error as a JavascriptException, the way the runtime ends on one.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

public class ExceptionsManagerModule implements NativeModule {
    private final DevSupportManager devSupportManager;

    public ExceptionsManagerModule(DevSupportManager devSupportManager) {
        this.devSupportManager = devSupportManager;
    }

    @Override
    public String getName() {
        return "ExceptionsManager";
    }

    @ReactMethod
    public void reportException(ReadableMap data) {
        boolean fatal = data != null && data.hasKey("isFatal") && data.getBoolean("isFatal");
        if (fatal && !devSupportManager.getDevSupportEnabled()) {
            String message = data.hasKey("message") ? data.getString("message") : "";
            throw new JavascriptException(message);
        }
    }
}
