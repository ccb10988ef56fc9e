package com.facebook.react.runtime

import com.facebook.infer.annotation.ThreadSafe
import com.facebook.react.ReactPackage
import com.facebook.react.ReactPackageTurboModuleManagerDelegate
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.common.annotations.UnstableReactNativeAPI
import com.facebook.react.fabric.ReactNativeConfig

/**
 * Defines the properties and dependencies needed to create a React host.
 */
@ThreadSafe
@UnstableReactNativeAPI
interface ReactHostDelegate {
  /**
   * Function to get the path for the JavaScript module serving as the entry point for the JavaScript bundle.
   * @return The String path for the JavaScript module.
   */
  val jsMainModulePath: String

  /**
   * Function to get the JavaScript bundle loader providing all detailed information on how to load
   * the JS bundle.
   * @return Pointer to the [JSBundleLoader].
   */
  val jsBundleLoader: JSBundleLoader

  /**
   * Function to get the JavaScript Runtime factory used to create a new JS Runtime instance.
   * @return Instance of the [JSRuntimeFactory] used to generate the JS Runtime.
   */
  val jsRuntimeFactory: JSRuntimeFactory

  /**
   * Function to get a builder for the [ReactPackageTurboModuleManagerDelegate].
   * @return Instance of the Builder for the [ReactPackageTurboModuleManagerDelegate.Builder].
   */
  val turboModuleManagerDelegateBuilder: ReactPackageTurboModuleManagerDelegate.Builder

  /**
   * Function to get the list of ReactPackages that host specifies.
   * @return The list of ReactPackages that define native modules and libraries.
   */
  val reactPackages: List<ReactPackage>

  /**
   * Function to handle an exception that occurred during React Native operation.
   * @param error The exception that occurred.
   */
  fun handleException(error: Exception)

  /**
   * Function to get the reference of the `BindingsInstaller`, if provided by the host.
   * @return The reference of the BindingsInstaller that was provided by the host.
   */
  val bindingsInstaller: BindingsInstaller?

  /**
   * Function to get the ReactNativeConfig.
   * @return The ReactNativeConfig.
   */
  val reactNativeConfig: ReactNativeConfig

  /**
   * Default [ReactHostDelegate] that returns the values passed to its constructor and hands
   * exceptions to [exceptionHandler].
   */
  @UnstableReactNativeAPI
  class ReactHostDelegateBase(
      override val jsMainModulePath: String,
      override val jsBundleLoader: JSBundleLoader,
      override val jsRuntimeFactory: JSRuntimeFactory,
      override val turboModuleManagerDelegateBuilder: ReactPackageTurboModuleManagerDelegate.Builder,
      override val reactPackages: List<ReactPackage> = emptyList(),
      override val bindingsInstaller: BindingsInstaller? = null,
      override val reactNativeConfig: ReactNativeConfig = ReactNativeConfig.b,
      private val exceptionHandler: (Exception) -> Unit = {}
  ) : ReactHostDelegate {

    // The error goes to the constructor-supplied handler. The default handler is an empty lambda,
    // so exceptions are discarded unless the caller passes one. The other defaults are no packages
    // and no bindings installer.
    override fun handleException(error: Exception) = exceptionHandler.invoke(error)
  }
}
