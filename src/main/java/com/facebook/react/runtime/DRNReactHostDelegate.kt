/*
 * Adapts a ReactHostImpl to the ReactHost interface and adds non-override helpers for surfaces,
 * native modules, instance listeners and the bundle loader. Each call, including each lifecycle
 * event, goes to the single impl passed to the constructor, so all state is read from and held in
 * that impl. The delegate imposes no call order of its own. Any order the lifecycle and task
 * methods need is whatever the impl enforces.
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

/**
 * This implements ReactHost by passing every call straight to reactHostImpl, with no checks or
 * changes of its own. The public helpers that are not overrides pass on to the impl's members of the
 * same or a like name.
 */
class DRNReactHostDelegate(private val reactHostImpl: ReactHostImpl) : ReactHost {
  val started = AtomicBoolean(false)

  /**
   * The returned task is the impl's own task, so a caller waiting on it waits for the impl's
   * reload and sees its result or failure unchanged.
   */
  override fun reload(reason: String): TaskInterface<Void> {
    return reactHostImpl.reload(reason)
  }

  override fun getDevSupportManager(): DevSupportManager? {
    return reactHostImpl.getDevSupportManager()
  }

  override fun onConfigurationChanged(context: Context) {
    reactHostImpl.onConfigurationChanged(context)
  }

  /**
   * This overload takes an Activity. The no-argument onHostDestroy further down goes to the impl's
   * no-argument overload, so the overload a caller picks decides which impl overload runs.
   */
  override fun onHostDestroy(activity: Activity?) {
    reactHostImpl.onHostDestroy(activity)
  }

  override fun addBeforeDestroyListener(onBeforeDestroy: () -> Unit) {
    reactHostImpl.addBeforeDestroyListener(onBeforeDestroy)
  }

  fun <T : NativeModule> hasNativeModule(nativeModuleInterface: Class<T>): Boolean {
    return reactHostImpl.hasNativeModule(nativeModuleInterface)
  }

  override fun getJsEngineResolutionAlgorithm(): JSEngineResolutionAlgorithm? {
    return reactHostImpl.getJsEngineResolutionAlgorithm()
  }

  /**
   * This overload and the Bundle overload below differ only in the type of the third parameter. In
   * Kotlin, a call with a bare null literal there cannot pick between them and will not compile
   * without a cast or a typed variable.
   */
  override fun createSurface(context: Context, moduleName: String, opts: WritableNativeMap?): ReactSurface? {
    return reactHostImpl.createSurface(context, moduleName, opts)
  }

  fun hasSurface(surface: ReactSurfaceImpl): Boolean {
    return reactHostImpl.hasSurface(surface)
  }

  fun hasModule(moduleName: String): Boolean {
    return reactHostImpl.hasModule(moduleName)
  }

  override fun removeBeforeDestroyListener(onBeforeDestroy: () -> Unit) {
    reactHostImpl.removeBeforeDestroyListener(onBeforeDestroy)
  }

  override fun createSurface(context: Context, moduleName: String, bundle: Bundle?): ReactSurface? {
    return reactHostImpl.createSurface(context, moduleName, bundle)
  }

  override fun setJsEngineResolutionAlgorithm(algo: JSEngineResolutionAlgorithm?) {
    reactHostImpl.setJsEngineResolutionAlgorithm(algo)
  }

  fun setJsBundleLoader(jsBundleLoader: JSBundleLoader) {
    reactHostImpl.setJsBundleLoader(jsBundleLoader)
  }

  /**
   * This overload passes the back-button handler through. The one-argument onHostResume further
   * down calls the impl's one-argument overload instead.
   */
  override fun onHostResume(activity: Activity?, callback: DefaultHardwareBackBtnHandler?) {
    reactHostImpl.onHostResume(activity, callback)
  }

  /**
   * As with reload, the impl's destroy task is returned as is, so its completion and any exception
   * belong to the impl.
   */
  override fun destroy(reason: String, exception: Exception?): TaskInterface<Void> {
    return reactHostImpl.destroy(reason, exception)
  }

  override fun getCurrentReactContext(): ReactContext? {
    return reactHostImpl.getCurrentReactContext()
  }

  fun addInstanceEventListener(listener: ReactInstanceEventListener) {
    reactHostImpl.addInstanceEventListener(listener)
  }

  override fun onHostPause(activity: Activity?) {
    reactHostImpl.onHostPause(activity)
  }

  fun addSurface(surface: ReactSurfaceImpl) {
    reactHostImpl.addSurface(surface)
  }

  fun removeInstanceEventListener(listener: ReactInstanceEventListener) {
    reactHostImpl.removeInstanceEventListener(listener)
  }

  /**
   * The custom getter has no backing field, so each read asks the impl again, and two reads may
   * differ if the host changes state between them.
   */
  override val lifecycleState: LifecycleState
    get() = reactHostImpl.lifecycleState

  override fun onHostResume(activity: Activity?) {
    reactHostImpl.onHostResume(activity)
  }

  fun removeSurface(surface: ReactSurfaceImpl) {
    reactHostImpl.removeSurface(surface)
  }

  /**
   * This is not part of ReactHost. It is a read-only property over the impl's getter and may be
   * null, so callers must handle the null case.
   */
  val eventDispatcher: EventDispatcher?
    get() = reactHostImpl.getEventDispatcher()
  override val reactQueueConfiguration: ReactQueueConfiguration?
    get() = reactHostImpl.getReactQueueConfiguration()

  fun <T : NativeModule> getNativeModule(nativeModuleInterface: Class<T>): T? {
    return reactHostImpl.getNativeModule(nativeModuleInterface)
  }

  fun getNativeModuleByName(nativeModuleName: String): NativeModule? {
    return reactHostImpl.getNativeModuleByName(nativeModuleName)
  }

  /**
   * The impl's nativeModules property is returned directly, so the delegate adds no filtering or
   * ordering of its own.
   */
  fun getNativeModules(): Collection<NativeModule> {
    return reactHostImpl.nativeModules
  }

  fun getFabricUIManager(): FabricUIManager? {
    return reactHostImpl.getFabricUIManager()
  }

  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    reactHostImpl.onActivityResult(activity, requestCode, resultCode, data)
  }

  /**
   * This name differs from its target: errors reported here go to the impl's handleHostException,
   * and any handling of them is the impl's.
   */
  fun reportError(e: Exception) {
    reactHostImpl.handleHostException(e)
  }

  override fun onBackPressed(): Boolean {
    return reactHostImpl.onBackPressed()
  }

  override fun onHostDestroy() {
    reactHostImpl.onHostDestroy()
  }

  /**
   * This no-argument variant matches the impl's no-argument onHostPause, not the overload above
   * that takes an Activity.
   */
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
   * The impl's start task is returned unchanged. Waiting on it is how a caller learns that the
   * impl finished starting or failed to.
   */
  override fun start(): TaskInterface<Void> {
    return reactHostImpl.start()
  }

}
