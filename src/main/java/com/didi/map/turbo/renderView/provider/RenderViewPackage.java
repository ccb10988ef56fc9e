/*
 * Exposes RenderViewManager to React Native as a package that adds one view manager and no native
 * modules. Each createViewManagers call builds a new list holding one RenderViewManager bound to
 * the given application context.
 */
package com.didi.map.turbo.renderView.provider;

import com.didi.map.turbo.renderView.RenderViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RenderViewPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<com.facebook.react.uimanager.ViewManager> modules = new ArrayList<com.facebook.react.uimanager.ViewManager>();
        modules.add(new RenderViewManager(reactContext));
        return modules;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The package adds no native modules, so the list is empty.
        return Collections.emptyList();
    }
}
