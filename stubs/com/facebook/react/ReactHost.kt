// Stand-in for React Native's (react-android) host of a script runtime, with the members the project's
// DRNReactHostDelegate implements.
package com.facebook.react

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.bridge.queue.ReactQueueConfiguration
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.interfaces.TaskInterface
import com.facebook.react.interfaces.fabric.ReactSurface
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler

interface ReactHost {
  val lifecycleState: LifecycleState
  val reactQueueConfiguration: ReactQueueConfiguration?

  fun start(): TaskInterface<Void>

  fun reload(reason: String): TaskInterface<Void>

  fun destroy(reason: String, exception: Exception?): TaskInterface<Void>

  /** Developer support of the host. */
  fun getDevSupportManager(): DevSupportManager?

  /** The host's context changed (configuration change). */
  fun onConfigurationChanged(context: Context)

  /** The hosting activity is destroyed. */
  fun onHostDestroy(activity: Activity?)

  /** Adds a listener run before the instance is destroyed. */
  fun addBeforeDestroyListener(onBeforeDestroy: () -> Unit)

  /** The script engine chosen. */
  fun getJsEngineResolutionAlgorithm(): JSEngineResolutionAlgorithm?

  /** A surface showing the script component moduleName with the given initial props. */
  fun createSurface(context: Context, moduleName: String, opts: WritableNativeMap?): ReactSurface?

  /** Removes a listener added with [addBeforeDestroyListener]. */
  fun removeBeforeDestroyListener(onBeforeDestroy: () -> Unit)

  /** A surface showing moduleName, initial props as a bundle. */
  fun createSurface(context: Context, moduleName: String, bundle: Bundle?): ReactSurface?

  /** Chooses the script engine. */
  fun setJsEngineResolutionAlgorithm(algo: JSEngineResolutionAlgorithm?)

  /** The hosting activity resumes; backs the back button with callback. */
  fun onHostResume(activity: Activity?, callback: DefaultHardwareBackBtnHandler?)

  /** The context of the running instance, null before it runs. */
  fun getCurrentReactContext(): ReactContext?

  /** The hosting activity pauses. */
  fun onHostPause(activity: Activity?)

  /** The hosting activity resumes. */
  fun onHostResume(activity: Activity?)

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)

  fun onBackPressed(): Boolean

  fun onHostDestroy()

  fun onHostPause()

  fun onNewIntent(intent: Intent)

  fun onWindowFocusChange(hasFocus: Boolean)
}
