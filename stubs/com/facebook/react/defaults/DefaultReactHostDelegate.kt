// Stand-in for React Native's (react-android) default host delegate: hands back what it was given and
// passes runtime errors to jsExceptionHandlerProvider.
package com.facebook.react.defaults

import com.facebook.react.ReactPackage
import com.facebook.react.ReactPackageTurboModuleManagerDelegate
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.fabric.ReactNativeConfig
import com.facebook.react.runtime.BindingsInstaller
import com.facebook.react.runtime.JSRuntimeFactory
import com.facebook.react.runtime.ReactHostDelegate

class DefaultReactHostDelegate(
    jsBundleFilePath: String,
    override val jsBundleLoader: JSBundleLoader,
    packages: List<ReactPackage> = emptyList(),
    jsExecutorFactory: JSRuntimeFactory,
    private val jsExceptionHandlerProvider: (Exception) -> Unit = {},
    override val turboModuleManagerDelegateBuilder: ReactPackageTurboModuleManagerDelegate.Builder,
    override val bindingsInstaller: BindingsInstaller? = null,
) : ReactHostDelegate {
  override val jsMainModulePath: String = jsBundleFilePath
  override val jsRuntimeFactory: JSRuntimeFactory = jsExecutorFactory
  override val reactPackages: List<ReactPackage> = packages
  override val reactNativeConfig: ReactNativeConfig = ReactNativeConfig.b

  override fun handleException(error: Exception) = jsExceptionHandlerProvider(error)
}
