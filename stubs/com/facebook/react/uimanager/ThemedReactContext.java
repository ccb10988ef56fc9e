// Stand-in for React Native's (react-android) context given to views a view manager creates: the
// view's own (themed) context over the runtime's application context, which getReactApplicationContext() returns.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext reactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        this.reactApplicationContext = reactApplicationContext;
        initializeWithInstance(new ModuleRegistry() {
            @Override
            public com.facebook.react.bridge.NativeModule getModule(String name) {
                return reactApplicationContext.getNativeModule(name);
            }

            @Override
            public java.util.Collection<com.facebook.react.bridge.NativeModule> getModules() {
                return reactApplicationContext.getNativeModules();
            }
        });
    }

    /** The runtime's application context. */
    public ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
