// Stand-in for React Native's (react-android) module lookup of the new architecture over the host's
// packages. A module is made when first asked for and kept; for one name the first package wins
// unless a later one's module may override it.
package com.facebook.react;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike React Native's class, which extends TurboModuleManagerDelegate and is backed by native
 * code, this stub extends nothing and does all module lookup in Java.
 */
public abstract class ReactPackageTurboModuleManagerDelegate {
    private final ReactApplicationContext reactApplicationContext;
    private final Map<String, ReactPackage> packageByModule = new LinkedHashMap<>();
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();

    protected ReactPackageTurboModuleManagerDelegate(ReactApplicationContext reactApplicationContext,
                                                     List<ReactPackage> packages) {
        this.reactApplicationContext = reactApplicationContext;
        // The HybridData returned here is discarded in this stub, whereas React Native's delegate
        // keeps it as its native peer.
        initHybrid();
        maybeLoadOtherSoLibraries();
        for (ReactPackage reactPackage : packages) {
            if (reactPackage instanceof TurboReactPackage) {
                for (ReactModuleInfo info : ((TurboReactPackage) reactPackage).getReactModuleInfoProvider()
                        .getReactModuleInfos().values()) {
                    if (!packageByModule.containsKey(info.name()) || info.canOverrideExistingModule()) {
                        packageByModule.put(info.name(), reactPackage);
                    }
                }
            } else {
                for (NativeModule module : reactPackage.createNativeModules(reactApplicationContext)) {
                    if (!modules.containsKey(module.getName()) || module.canOverrideExistingModule()) {
                        modules.put(module.getName(), module);
                        packageByModule.put(module.getName(), reactPackage);
                    }
                }
            }
            viewManagers.addAll(reactPackage.createViewManagers(reactApplicationContext));
        }
    }

    protected abstract HybridData initHybrid();

    protected void maybeLoadOtherSoLibraries() {
    }

    public synchronized NativeModule getModule(String name) {
        NativeModule module = modules.get(name);
        ReactPackage owner = packageByModule.get(name);
        if (module == null && owner instanceof TurboReactPackage) {
            module = ((TurboReactPackage) owner).getModule(name, reactApplicationContext);
            if (module != null) {
                modules.put(name, module);
            }
        }
        return module;
    }

    public boolean hasModule(String name) {
        return packageByModule.containsKey(name);
    }

    public synchronized Collection<NativeModule> getModules() {
        for (String name : new ArrayList<>(packageByModule.keySet())) {
            getModule(name);
        }
        return new ArrayList<>(modules.values());
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }

    public abstract static class Builder {
        /** Makes the lookup over the host's packages. */
        public abstract ReactPackageTurboModuleManagerDelegate build(ReactApplicationContext context,
                                                                  List<ReactPackage> packages);
    }
}
