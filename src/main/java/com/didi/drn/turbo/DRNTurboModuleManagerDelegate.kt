/*
 * Supplies React Native with a TurboModule manager delegate whose hybrid part is built natively
 * through initHybrid. Before other native modules are used, it loads the appmodules shared
 * library, at most once per process. A companion flag, shared by all instances, records the load,
 * and Builder creates instances from the context and package list.
 */
package com.didi.drn.turbo

import com.facebook.jni.HybridData
import com.facebook.react.ReactPackage
import com.facebook.react.ReactPackageTurboModuleManagerDelegate
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.soloader.SoLoader

class DRNTurboModuleManagerDelegate(
    reactApplicationContext: ReactApplicationContext,
    packages: List<ReactPackage>
) : ReactPackageTurboModuleManagerDelegate(reactApplicationContext, packages) {
    /**
     * Implemented in native code, so the library providing it must be loaded before this is
     * called.
     */
    external override fun initHybrid(): HybridData

    // Loads libappmodules.so only once
    @Synchronized
    override fun maybeLoadOtherSoLibraries() {
        // Because the flag lives in the companion, a second delegate instance skips the load.
        // @Synchronized together with @Volatile stops two threads from both loading the library.
        if (!soLibrariesLoaded) {
            SoLoader.loadLibrary("appmodules")
            soLibrariesLoaded = true
        }
    }

    class Builder : ReactPackageTurboModuleManagerDelegate.Builder() {
        override fun build(
            context: ReactApplicationContext,
            packages: List<ReactPackage>
        ): DRNTurboModuleManagerDelegate {
            return DRNTurboModuleManagerDelegate(context, packages)
        }
    }

    companion object {
        @Volatile
        private var soLibrariesLoaded = false
    }
}
