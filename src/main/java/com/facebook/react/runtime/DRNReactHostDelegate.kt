/*
 * Wraps a ReactHostImpl and passes each overridden ReactHost member straight to it, returning its
 * result unchanged. Extra named methods expose host operations that ReactHost lacks: surface
 * tracking, native module lookup, instance listeners, the bundle loader, the event dispatcher, the
 * Fabric UI manager and error reporting. Apart from started, the delegate keeps no state of its
 * own, so lifecycle, surface and module state all live in the wrapped host.
 */
package com.facebook.react.runtime

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.facebook.react.JSEngineResolutionAlgorithm
import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.bridge.queue.ReactQueueConfiguration
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.interfaces.TaskInterface
import com.facebook.react.interfaces.fabric.ReactSurface
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.uimanager.events.EventDispatcher

import java.util.concurrent.atomic.AtomicBoolean

class DRNReactHostDelegate(private val reactHostImpl: ReactHostImpl) : ReactHost {
  /**
   * Starts as false, and no method in this class reads or writes it, so only outside code changes
   * it.
   */
  val started = AtomicBoolean(false)

  /**
   * Returns the wrapped host's own task, so callers watch completion or failure on that same task.
   */
  override fun reload(reason: String): TaskInterface<Void> {
    return reactHostImpl.reload(reason)
  }

  override fun b(): DevSupportManager? {
    return reactHostImpl.b()
  }

  override fun c(context: Context) {
    reactHostImpl.c(context)
  }

  override fun d(activity: Activity?) {
    reactHostImpl.d(activity)
  }

  override fun e(onBeforeDestroy: () -> Unit) {
    reactHostImpl.e(onBeforeDestroy)
  }

  /**
   * Methods without override are not ReactHost members; they answer from the wrapped host on every
   * call, with no caching here.
   */
  fun <T : NativeModule> hasNativeModule(nativeModuleInterface: Class<T>): Boolean {
    return reactHostImpl.O0(nativeModuleInterface)
  }

  override fun f(): JSEngineResolutionAlgorithm? {
    return reactHostImpl.f()
  }

  override fun g(context: Context, moduleName: String, opts: WritableNativeMap?): ReactSurface? {
    return reactHostImpl.g(context, moduleName, opts)
  }

  /**
   * This method and addSurface and removeSurface take the concrete ReactSurfaceImpl, so a
   * ReactSurface from g or i must be of that type to be passed in.
   */
  fun hasSurface(surface: ReactSurfaceImpl): Boolean {
    return reactHostImpl.R0(surface)
  }

  fun hasModule(moduleName: String): Boolean {
    return reactHostImpl.S0(moduleName)
  }

  override fun h(onBeforeDestroy: () -> Unit) {
    reactHostImpl.h(onBeforeDestroy)
  }

  override fun i(context: Context, moduleName: String, bundle: Bundle?): ReactSurface? {
    return reactHostImpl.i(context, moduleName, bundle)
  }

  override fun j(algo: JSEngineResolutionAlgorithm?) {
    reactHostImpl.j(algo)
  }

  fun setJsBundleLoader(jsBundleLoader: JSBundleLoader) {
    reactHostImpl.M1(jsBundleLoader)
  }

  override fun k(activity: Activity?, callback: DefaultHardwareBackBtnHandler?) {
    reactHostImpl.k(activity, callback)
  }

  /**
   * The reason and the optional exception go to the host unchanged, and the caller gets the host's
   * task back.
   */
  override fun destroy(reason: String, exception: Exception?): TaskInterface<Void> {
    return reactHostImpl.destroy(reason, exception)
  }

  override fun m(): ReactContext? {
    return reactHostImpl.m()
  }

  /**
   * Pairs with removeInstanceEventListener; removing needs the same listener instance that was
   * added.
   */
  fun addInstanceEventListener(listener: ReactInstanceEventListener) {
    reactHostImpl.m0(listener)
  }

  override fun n(activity: Activity?) {
    reactHostImpl.n(activity)
  }

  fun addSurface(surface: ReactSurfaceImpl) {
    reactHostImpl.n0(surface)
  }

  fun removeInstanceEventListener(listener: ReactInstanceEventListener) {
    reactHostImpl.V1(listener)
  }

  /**
   * Read from the host on every access rather than stored, so it reflects the host's current
   * state.
   */
  override val lifecycleState: LifecycleState
    get() = reactHostImpl.lifecycleState

  override fun p(activity: Activity?) {
    reactHostImpl.p(activity)
  }

  fun removeSurface(surface: ReactSurfaceImpl) {
    reactHostImpl.t0(surface)
  }

  /**
   * Nullable and fetched from the host on each read.
   */
  val eventDispatcher: EventDispatcher?
    get() = reactHostImpl.w0()
  override val reactQueueConfiguration: ReactQueueConfiguration?
    get() = reactHostImpl.getReactQueueConfiguration()

  /**
   * The typed lookup passes the host's nullable result through, so callers must handle a null
   * return.
   */
  fun <T : NativeModule> getNativeModule(nativeModuleInterface: Class<T>): T? {
    return reactHostImpl.C0(nativeModuleInterface)
  }

  fun getNativeModuleByName(nativeModuleName: String): NativeModule? {
    return reactHostImpl.D0(nativeModuleName)
  }

  fun getNativeModules(): Collection<NativeModule> {
    return reactHostImpl.nativeModules
  }

  fun getFabricUIManager(): FabricUIManager? {
    return reactHostImpl.M0()
  }

  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    reactHostImpl.onActivityResult(activity, requestCode, resultCode, data)
  }

  /**
   * Passes the exception straight to the host without wrapping or logging it here.
   */
  fun reportError(e: Exception) {
    reactHostImpl.N0(e)
  }

  override fun onBackPressed(): Boolean {
    return reactHostImpl.onBackPressed()
  }

  override fun onHostDestroy() {
    reactHostImpl.onHostDestroy()
  }

  override fun onHostPause() {
    reactHostImpl.onHostPause()
  }

  override fun onNewIntent(intent: Intent) {
    reactHostImpl.onNewIntent(intent)
  }

  override fun onWindowFocusChange(hasFocus: Boolean) {
    reactHostImpl.onWindowFocusChange(hasFocus)
  }

  /**
   * Returns the host's start task directly; started is not updated along this path.
   */
  override fun start(): TaskInterface<Void> {
    return reactHostImpl.start()
  }

}
