/*
 * A FrameLayout that serves as the on-screen React Native container and forwards nearly every
 * container call, including surface creation, JS calls, state, lifecycle and reload, to
 * internalDRNContainerDelegate. The view itself keeps only the error view it shows. App-level
 * active and background callbacks become GLOBAL events sent to JS, while window attach, detach and
 * visibility changes are only logged. showErrorView swaps all content for a delegate-built error
 * view whose retry button calls reload.
 */
package com.didi.drn.container

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.didi.drn.DRNEngine
import com.didi.drn.api.DRNFunction
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.datamodel.EmitEventType
import com.didi.drn.lifecycle.DRNState
import com.didi.drn.util.Logger
import com.facebook.drn.api.ErrorViewDelegate
import com.facebook.react.ReactHost
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.interfaces.fabric.ReactSurface
import org.json.JSONException
import org.json.JSONObject

@Keep
class DRNView(context: Context, internal val internalDRNContainerDelegate: InternalDRNContainerDelegate): FrameLayout(context), DRNContainer, DRNState.DRNAppStateListener {

    /**
     * Holds the view most recently built by showErrorView; the retry callback reads this field
     * when clicked, so it removes whatever is current at that moment.
     */
    private var errorView: View? =  null

    private val TAG = "DRNView"

    init {
        // Diagnostic only: construction proceeds the same whether or not the engine is
        // initialized.
        Logger.log("DRN SDK init state:${DRNEngine.isInitialized}")
    }

    private fun onAppear() {
        // Container-scoped event with no payload, unlike the GLOBAL events sent by onActive and
        // onBackground.
        internalDRNContainerDelegate.emitToJs("RN_CONTAINER_APPEAR", EmitEventType.RN_CONTAINER, null)
    }

    private fun onDisAppear() {
        internalDRNContainerDelegate.emitToJs("RN_CONTAINER_DISAPPEAR", EmitEventType.RN_CONTAINER, null)
    }

    /**
     * The two createSurface overloads differ only in initial props type, Bundle here and
     * WritableNativeMap below, and both go straight to the delegate.
     */
    override fun createSurface(context: Context, parent: ViewGroup, moduleName: String, bundle: Bundle?, mode: Long): ReactSurface? {
        return internalDRNContainerDelegate.createSurface(context, parent, moduleName, bundle, mode)
    }

    override fun getCurrentContext(): Context {
        return context
    }

    override fun onActive() {
        internalDRNContainerDelegate.emitToJs("APP_ACTIVE", EmitEventType.GLOBAL, null)
    }

    /**
     * Attach, detach and visibility callbacks emit nothing to JS; they only log.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.logTagged(TAG, "onAttachedToWindow() called")
    }

    override fun onBackground() {
        internalDRNContainerDelegate.emitToJs("APP_BACKGROUND", EmitEventType.GLOBAL, null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.logTagged(TAG, "onDetachedFromWindow() called")
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        Logger.logTagged(TAG, "onWindowVisibilityChanged() called with: visibility = ${visibility}")
    }


    override fun showErrorView(errorViewDelegate: ErrorViewDelegate) {
        // View changes must run on the main thread, so the swap is posted there in case the caller
        // is on another thread.
        UiThreadUtil.runOnUiThread {
            // the retry callback reloads and drops the error view once the reload starts
            errorView = errorViewDelegate.createContentView(context) {
                Logger.logTagged(TAG, "retry btn click")
                // A false return leaves the error view in place, so the user can press retry
                // again.
                if (reload(context,"retry btn click")) {
                    removeView(errorView)
                }
            }
            // Clearing first makes the error view replace rendered content instead of overlaying
            // it, and repeated calls leave only the newest error view.
            removeAllViews()
            addView(errorView)
        }
    }

    override fun createSurface(context: Context, parent: ViewGroup, moduleName: String, map: WritableNativeMap?, mode: Long): ReactSurface? {
        return internalDRNContainerDelegate.createSurface(context, parent, moduleName, map, mode)
    }

    override fun acquirePageInfo(): JSONObject {
        return internalDRNContainerDelegate.acquirePageInfo()
    }

    override fun addLocalEvent(name: String, function: DRNFunction) {
        internalDRNContainerDelegate.addLocalEvent(name, function)
    }

    override fun attachReactNative(manager: ReactHost) {
        internalDRNContainerDelegate.attachReactNative(manager)
    }

    override fun callJSFunction(name: String, json: JSONObject) {
        internalDRNContainerDelegate.callJSFunction(name, json)
    }

    @Throws(JSONException::class)
    override fun fetchArguments(info: DRNInstanceInfo, bundleArgs: JSONObject?) {
        internalDRNContainerDelegate.fetchArguments(info, bundleArgs)
    }

    /**
     * The state Int lives in the delegate; this view keeps no copy, so reads and writes go through
     * setContainerState and getContainerState.
     */
    override fun getContainerState(): Int {
        return internalDRNContainerDelegate.getContainerState()
    }

    override fun getDelegate(): DRNBusinessDelegate? {
        return internalDRNContainerDelegate.getDelegate()
    }

    override fun getReactHost(): ReactHost? {
        return internalDRNContainerDelegate.getReactHost()
    }

    /**
     * Lifecycle calls are forwarded only; this view does not remove its own children here.
     */
    override fun onDestroy(activity: Activity?) {
        internalDRNContainerDelegate.onDestroy(activity)
    }

    override fun onPause(activity: Activity?) {
        internalDRNContainerDelegate.onPause(activity)
    }

    override fun onRenderSuccess() {
        internalDRNContainerDelegate.onRenderSuccess()
    }

    override fun onResume(activity: Activity?) {
        internalDRNContainerDelegate.onResume(activity)
    }

    /**
     * Also called by the retry callback in showErrorView, whose Boolean result decides whether the
     * error view is removed.
     */
    override fun reload(context: Context, reason: String): Boolean {
        return internalDRNContainerDelegate.reload(context,reason)
    }

    override fun setContainerState(containerState: Int) {
        internalDRNContainerDelegate.setContainerState(containerState)
    }

    override fun setDelegate(delegate: DRNBusinessDelegate) {
        internalDRNContainerDelegate.setDelegate(delegate)
    }

}
