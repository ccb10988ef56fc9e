// Stand-in for React Native's (react-android) host of a script runtime, with the members the project's
// DRNReactHostDelegate implements (the short names are the ones its callers use).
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
  fun b(): DevSupportManager?

  /** The host's context changed (configuration change). */
  fun c(context: Context)

  /** The hosting activity is destroyed. */
  fun d(activity: Activity?)

  /** Adds a listener run before the instance is destroyed. */
  fun e(onBeforeDestroy: () -> Unit)

  /** The script engine chosen. */
  fun f(): JSEngineResolutionAlgorithm?

  /** A surface showing the script component moduleName with the given initial props. */
  fun g(context: Context, moduleName: String, opts: WritableNativeMap?): ReactSurface?

  /** Removes a listener added with [e]. */
  fun h(onBeforeDestroy: () -> Unit)

  /** A surface showing moduleName, initial props as a bundle. */
  fun i(context: Context, moduleName: String, bundle: Bundle?): ReactSurface?

  /** Chooses the script engine. */
  fun j(algo: JSEngineResolutionAlgorithm?)

  /** The hosting activity resumes; backs the back button with callback. */
  fun k(activity: Activity?, callback: DefaultHardwareBackBtnHandler?)

  /** The context of the running instance, null before it runs. */
  fun m(): ReactContext?

  /** The hosting activity pauses. */
  fun n(activity: Activity?)

  /** The hosting activity resumes. */
  fun p(activity: Activity?)

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)

  fun onBackPressed(): Boolean

  fun onHostDestroy()

  fun onHostPause()

  fun onNewIntent(intent: Intent)

  fun onWindowFocusChange(hasFocus: Boolean)
}
