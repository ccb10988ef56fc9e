/*
 * Registers two native modules with React Native's TurboModule package mechanism: the unify bridge
 * and a replacement ExceptionsManager. getReactModuleInfos describes both by name,
 * getReactModuleInfoProvider hands that description to React Native, and getModule builds an
 * instance when one of those names is requested.
 */
package com.didi.drn.turbo;

import androidx.annotation.Nullable;

import com.didi.drn.exception.DRNExceptionsManagerModule;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class DRNTurboReactPackage extends TurboReactPackage {

    public static Map<String, ReactModuleInfo> getReactModuleInfos() {
        Map<String, ReactModuleInfo> map = new HashMap<>();
        String name = UnifyBridgeModule.NAME;
        // Flags follow ReactModuleInfo's order: may not override an existing module, not eagerly
        // initialized, has constants, not a C++ module, is a TurboModule.
        map.put(name, new ReactModuleInfo(name, name, false, false, true, false, true));

        String exceptionsManagerModuleName = "ExceptionsManager";
        // Unlike the bridge entry, the first flag is true, so this module may replace the
        // framework's own ExceptionsManager of the same name.
        map.put(exceptionsManagerModuleName, new ReactModuleInfo(exceptionsManagerModuleName, exceptionsManagerModuleName, true, false, true, false, true));
        return map;
    }

    @Override
    @Nullable
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // Names checked here must match the keys in getReactModuleInfos; any other name yields
        // null, so this package supplies nothing for it.
        if (name.equals(UnifyBridgeModule.NAME)) {
            return new UnifyBridgeModule(reactContext);
        } else if (name.equals("ExceptionsManager")) {
            return new DRNExceptionsManagerModule(reactContext, new DisabledDevSupportManager());
        } else {
            return null;
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return () -> getReactModuleInfos();
    }
}
