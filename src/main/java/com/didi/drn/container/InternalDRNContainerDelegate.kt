/*
 * Hosts one React Native surface inside an Android view and links its lifecycle to a ReactHost and
 * an optional business delegate. A ReactHost is attached first and fetchArguments records the
 * instance info and page info. createSurface then builds the surface, mounts it in the parent and
 * starts it, and onRenderSuccess stops the render timer and reports success to the delegate.
 * Activity pause, resume and destroy calls go to both the host and the delegate. Local events are
 * handed to LocalEventModule under the surface ID, and emitToJs tags outgoing events with that
 * same ID.
 */
package com.didi.drn.container

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.didi.drn.DRNInstance
import com.didi.drn.api.DRNFunction
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.business.delegate.DRNBusinessDelegateManager
import com.didi.drn.business.delegate.LoadResult
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.datamodel.EmitEventType
import com.didi.drn.exception.DRNFatalException
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.localevent.LocalEventModule
import com.didi.drn.turbo.UnifyBridgeModule
import com.didi.drn.util.DRNCountDownTimer
import com.didi.drn.util.Logger
import com.didi.drn.util.TrackProvider
import com.facebook.drn.api.ErrorViewDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JSONArguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.interfaces.fabric.ReactSurface
import com.facebook.react.runtime.DRNReactHostDelegate
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class InternalDRNContainerDelegate(private val config: DRNInstanceConfig?) : DRNContainer {
    private var reactHost: ReactHost? = null
    private var surface: ReactSurface? = null
    private var delegate: DRNBusinessDelegate? = null
    private var instanceInfo: DRNInstanceInfo? = null
    private val logTag = "InterDRNContainerDel"
    private val localEvents = mutableMapOf<String, DRNFunction>()
    /**
     * Starts true, and compareAndSet lets only one pre-draw pass record first-frame timing, even
     * if the listener fires again before it is removed.
     */
    private val firstFrameFlag = AtomicBoolean(true)
    private var activityRef: WeakReference<Activity>? = null
    private val pageInfo = JSONObject()
    /**
     * Starts at 1; createSurface refuses to run while it is -1, and reload puts it back to 1.
     */
    private val containerState = AtomicInteger(1)
    /**
     * the max time to limit the render time; when the timer runs out,
     * a fatal render timeout exception is dispatched.
     */
    private val renderTimeout = config?.renderTimeout ?: 5000L
    /**
     * Started in init only when the config enables it, and cancelled by onRenderSuccess or
     * onDestroy; if neither happens within renderTimeout ms (5000 when config is null), onFinish
     * dispatches a fatal timeout.
     */
    private val renderTimer = object : DRNCountDownTimer(renderTimeout) {
        override fun onFinish() {
            // The container reference is null if fetchArguments has not run yet or onDestroy has
            // already cleared instanceInfo.
            ExceptionDistributionCenter.dispatch(
                ExceptionRequest(
                    DRNFatalException("Render Time Out,wait $renderTimeout"), instanceInfo?.drnContainer,
                    JSONObject().put("isFatal", true)
                )
            )
        }
    }

    init {
        // A null config leaves the timer unstarted, so no timeout is ever reported.
        if (config?.isRenderTimeoutUsed == true) {
            this.renderTimer.start()
        }
    }

    override fun acquirePageInfo(): JSONObject {
        return pageInfo
    }

    override fun addLocalEvent(event: String, function: DRNFunction) {
        localEvents[event] = function
    }

    override fun attachReactNative(reactHost: ReactHost) {
        this.reactHost = reactHost
    }

    override fun callJSFunction(eventName: String, args: JSONObject) {
        emitToJs(eventName, EmitEventType.BUSINESS, args)
    }

    override fun createSurface(
        context: Context,
        parent: ViewGroup,
        moduleName: String,
        map: WritableNativeMap?,
        startTime: Long
    ): ReactSurface? {
        if (getContainerState() == -1) {
            Logger.logTagged(logTag,"current container state is error ,can not createSurface ")
            return null
        }
        // Without an attached host the surface stays null, so the parent is still cleared but
        // nothing is added and null is returned.
        surface = reactHost?.createSurface(context, moduleName, map)
        // Clears whatever the parent held so the new surface view is its only child.
        parent.removeAllViews()
        surface?.view?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // on first frame show
                if (firstFrameFlag.compareAndSet(true, false)) {
                    // startTime must come from the uptimeMillis clock; with startTime 1000 and a
                    // first pre-draw at 1350, cost is 350 ms.
                    val cost = SystemClock.uptimeMillis() - startTime
                    Logger.logTagged(logTag, "render first frame ...,cost time is $cost")
                    instanceInfo?.let { info ->
                        TrackProvider.createTracker(moduleName, moduleName, info.disposeInstanceConfig.businessVersion)
                            .trackPerformance(TrackProvider.createPerformanceItem("fsRenderTime", "RN渲染首帧", cost))
                    }
                    // Removing the listener after the first frame keeps it from running on every
                    // later redraw.
                    surface?.view?.viewTreeObserver?.removeOnPreDrawListener(this)
                }
                // Returning true lets every draw pass go ahead; the listener only measures and
                // never cancels drawing.
                return true
            }

        })
        val view = surface?.view
        if (view != null) {
            parent.addView(view)
            // Uses the activity saved by the last onResume; before any onResume, activityRef is
            // null and null is passed.
            reactHost?.onHostResume(activityRef?.get())
            if (view is ReactRootView) {
                // Runs when the root view attaches to a React instance: it binds this container to
                // the surface ID in the context, then registers the local events collected so far
                // under that ID.
                view.setEventListener {
                    surface?.let { currentSurface ->
                        Logger.log("onAttachedToReactInstance...||| ${currentSurface.surfaceID}")
                        (reactHost?.getCurrentReactContext() as? ReactApplicationContext)?.let { it.attachContainer(currentSurface.surfaceID, instanceInfo?.drnContainer) }
                        LocalEventModule.registerFunctions(currentSurface.surfaceID, localEvents)
                        try {
                            (reactHost as? DRNReactHostDelegate)?.let {
                                // The bridge module is looked up only when the host is a
                                // DRNReactHostDelegate, and a missing or different module leaves
                                // the context unset.
                                val module = it.getNativeModuleByName("RTNUnifyBridge") as? UnifyBridgeModule
                                module?.setUniBridgeContext(context)
                            }
                        } catch (e: Throwable) {
                            // failures while binding the bridge context are ignored
                        }
                    }
                }
            }
        }
        Logger.log("onAttachedToReactInstance...")
        // The surface starts only after the pre-draw and attach listeners are in place, so its
        // first frame and attach event are not missed.
        surface?.start()
        return surface
    }

    @Throws(JSONException::class)
    override fun fetchArguments(drnInstanceInfo: DRNInstanceInfo, arguments: JSONObject?) {
        // Kept for reload, first-frame tracking and the timeout report, and cleared again by
        // onDestroy.
        instanceInfo = drnInstanceInfo
        // Only the first url entry is recorded; a config without urls records none here and is
        // reported by DRNInstance's config check.
        pageInfo.put("url", drnInstanceInfo.originInstanceConfig.url.firstOrNull())
        pageInfo.put("moduleName", drnInstanceInfo.disposeInstanceConfig.moduleName)
    }

    override fun getContainerState(): Int {
        return containerState.get()
    }

    override fun getDelegate(): DRNBusinessDelegate? {
        return delegate
    }

    override fun getReactHost(): ReactHost? {
        return reactHost
    }

    fun emitToJs(eventName: String, eventType: EmitEventType, obj: JSONObject?) {
        try {
            val map = Arguments.createMap()
            // -1 marks an event sent while no surface exists.
            map.putInt("rootViewTag", surface?.surfaceID ?: -1)
            map.putString("localEventName", eventName)
            map.putString("eventType", eventType.name)
            obj?.let {
                // eventParam is omitted entirely when obj is null.
                map.putMap("eventParam", JSONArguments.fromJSONObject(obj))
            }
            reactHost?.getCurrentReactContext()?.emitDeviceEvent("DRN_CALL_JS_EVENT", map)
        } catch (e: Exception) {
            // Conversion or emit failures are reported through the exception center with this
            // container instead of being thrown to the caller.
            ExceptionDistributionCenter.dispatch(ExceptionRequest(e, this))
            e.printStackTrace()
        }
    }

    override fun onDestroy(activity: Activity?) {
        // Cancelled first so a destroyed container never dispatches a render timeout.
        renderTimer.cancel()
        surface?.let {
            val surfaceID = it.surfaceID
            // Unregisters under the same surface ID used by LocalEventModule.registerFunctions in
            // createSurface.
            LocalEventModule.unregisterFunctions(surfaceID)
        }
        this.delegate?.let {
            it.onDestroy(activity)
            DRNBusinessDelegateManager.INSTANCE.removeDelegate(it)
        }
        // Cleared so the destroyed container no longer holds the instance info.
        this.instanceInfo = null
        reactHost?.onHostDestroy(activity)
        // The host is destroyed and then nulled, so later lifecycle calls and emitToJs do nothing.
        reactHost?.destroy("DRN Container onDestroy", null)
        reactHost = null
    }

    override fun onPause(activity: Activity?) {
        reactHost?.onHostPause(activity)
        delegate?.onPause(activity)
    }

    override fun onRenderSuccess() {
        renderTimer.cancel()
        getDelegate()?.onLoadComplete(LoadResult().setSuccess(true))
    }

    override fun onResume(activity: Activity?) {
        reactHost?.onHostResume(activity)
        delegate?.onResume(activity)
        // Held weakly so the container does not keep the activity alive; createSurface reads it
        // when resuming the host.
        activityRef = WeakReference(activity)
    }

    /**
     * Returns true only if onLoaded ran before renderInstance returned and a host is still
     * attached; when instanceInfo is null, for example after onDestroy, nothing renders and false
     * is returned.
     */
    override fun reload(context: Context, reason: String): Boolean {
        this.setContainerState(1)
        var flag = false
        instanceInfo?.apply {
            DRNInstance.renderInstance(context, this, object : DRNInstance.ReactInstanceLoadedListener {
                override fun onError(errorCode: Int) {
                    flag = false
                }

                override fun onLoaded(drnView: DRNView) {
                    flag = true
                }

            }, SystemClock.uptimeMillis())

            if (reactHost != null) {
                reactHost?.onHostResume(null)
            } else {
                flag = false
            }
        }


        return flag
    }

    override fun setContainerState(i: Int) {
        // The previous value from getAndSet is discarded, so this is a plain set.
        this.containerState.getAndSet(i)
    }

    override fun setDelegate(delegate: DRNBusinessDelegate) {
        this.delegate = delegate
        // Gives the delegate this container to use as its messenger.
        delegate?.attachMessenger(this)
    }

    override fun showErrorView(errorViewDelegate: ErrorViewDelegate) {
    }
}
