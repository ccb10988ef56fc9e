// Stand-in for React Native's (react-android) default module lookup over the host's packages.
package com.facebook.react.defaults;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class DefaultTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {

    protected DefaultTurboModuleManagerDelegate(ReactApplicationContext context, List<ReactPackage> packages) {
        super(context, packages);
    }

    @Override
    protected HybridData initHybrid() {
        // Gives a bare HybridData with no native peer, whereas React Native's default delegate
        // creates its hybrid object through JNI.
        return new HybridData();
    }

    public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {
        @Override
        public DefaultTurboModuleManagerDelegate build(ReactApplicationContext context, List<ReactPackage> packages) {
            return new DefaultTurboModuleManagerDelegate(context, packages);
        }
    }
}
