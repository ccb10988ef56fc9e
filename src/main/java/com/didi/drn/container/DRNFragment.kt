/*
 * Hosts a DRN page as a fragment by owning a DRNView and forwarding DRNContainer calls to it. The
 * view either comes from the second constructor or is built in onCreateView from a
 * DRNInstanceConfig that onCreate reads from the arguments. onCreate also resolves a business
 * delegate named in the arguments and initialises it, and onCreateView later binds that delegate
 * to the view. When the config or the engine is unavailable, a placeholder DRNView is shown and
 * fatal exceptions are dispatched. Pause, resume and view destruction are passed to the view with
 * the host activity.
 */
package com.didi.drn.container

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.didi.drn.DRNEngine
import com.didi.drn.DRNInstance
import com.didi.drn.api.DRNFunction
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.business.delegate.DRNBusinessDelegateManager
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.util.Logger
import com.didi.drouter.annotation.Router
import com.facebook.drn.api.ErrorViewDelegate
import com.facebook.react.ReactHost
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableNativeMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import org.json.JSONObject

/**
 * DRN fragment
 */
@Keep
@Router(scheme = "drn", host = "router", path = "/page/fragment")
open class DRNFragment : Fragment, DRNContainer {
    /**
     * When passed to the constructor, onCreate leaves the config null, so onCreateView keeps this
     * view instead of building one.
     */
    private var mDRNView: DRNView? = null

    // drn实例配置
    private var mDRNInstanceConfig: DRNInstanceConfig? = null
    // 业务代理
    private var mDRNContainerDelegate: DRNBusinessDelegate? = null
    // 生命状态
    private val state = AtomicInteger(DRNContainer.DEFAULT_STATE)

    /**
     * The fragment manager uses this no-argument form when recreating the fragment, so a recreated
     * fragment gets its config only from arguments.
     */
    constructor(): super()

    // 外部 view 的使用
    constructor(mDRNView: DRNView): super() {
        this.mDRNView = mDRNView
    }

    override fun acquirePageInfo(): JSONObject {
        return mDRNView?.acquirePageInfo() ?: JSONObject()
    }

    override fun addLocalEvent(event: String, function: DRNFunction) {
        mDRNView?.addLocalEvent(event, function)
    }

    override fun attachReactNative(reactHost: ReactHost) {
        mDRNView?.attachReactNative(reactHost)
    }

    override fun callJSFunction(eventName: String, args: JSONObject) {
        mDRNView?.callJSFunction(eventName, args)
    }

    @Throws(JSONException::class)
    override fun fetchArguments(drnInstanceInfo: DRNInstanceInfo, args: JSONObject?) {
        mDRNView?.fetchArguments(drnInstanceInfo, args)
    }

    /**
     * Returns -1 until onCreateView has produced a view.
     */
    override fun getContainerState(): Int {
        return mDRNView?.getContainerState() ?: DRNContainer.INVALID_STATE
    }

    override fun getDelegate(): DRNBusinessDelegate? {
        return mDRNView?.getDelegate()
    }

    override fun getReactHost(): ReactHost? {
        return mDRNView?.getReactHost()
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("DRN SDK init state:${DRNEngine.isInitialized}")
        if (mDRNView == null) {
            mDRNInstanceConfig =
                arguments?.getSerializable(DRNContainer.INSTANCE_CONFIG_KEY) as? DRNInstanceConfig?

            arguments?.getString(DRNContainer.CONTAINER_DELEGATE_KEY)?.let {
                if (it.isNotEmpty()) {
                    mDRNContainerDelegate = DRNBusinessDelegateManager.INSTANCE.getDelegate(it)
                    if (mDRNContainerDelegate == null) {
                        try {
                            // no class is resolved here, so isAssignableFrom throws and the error is logged below
                            val clazz: Class<*>? = null
                            if (DRNBusinessDelegate::class.java.isAssignableFrom(clazz)) {
                                mDRNContainerDelegate = clazz?.newInstance() as DRNBusinessDelegate?
                            }
                        } catch (e: Exception) {
                            Logger.log("DRNContainerDelegate auto newInstance is error, msg is ${e.message}")
                            e.printStackTrace()
                        }
                    }
                    // Initialised before any view exists, with a freshly created JSONObject and
                    // this fragment's savedInstanceState; onCreateView binds it to the view later.
                    mDRNContainerDelegate?.let { containerDelegate ->
                        Logger.log("DRNContainerDelegate get and begin init")
                        var params = JSONObject()
                        containerDelegate.handleJsArgs(params)
                        containerDelegate.onCreate(savedInstanceState)
                    }
                }
            }

            mDRNInstanceConfig?.also { //有实例配置
                // The copy keeps the two control keys in the fragment's own arguments, which a
                // recreated fragment reads again; removing them from the original would lose the
                // config.
                val args = this.arguments?.let { original -> Bundle(original) }
                args?.remove(DRNContainer.INSTANCE_CONFIG_KEY)
                args?.remove(DRNContainer.CONTAINER_DELEGATE_KEY)
                // The remaining keys become initialProperties, for example {DRN_INSTANCE_CONFIG,
                // DRN_CONTAINER_DELEGATE, title=x} gives {title: x}; an exception from this cast
                // propagates out of onCreate.
                it.initialProperties = Arguments.fromBundle(args as Bundle?) as WritableNativeMap
            } ?: let { //无实例配置
                // Dispatched when the arguments hold no valid config, for example for a fragment
                // created without arguments.
                ExceptionDistributionCenter.dispatch(
                    ExceptionRequest(
                        RuntimeException("DRNInstanceConfig is null"),
                        this,
                            JSONObject().apply { put(
                                "isFatal", true) }))
            }
        }
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        context?.also {
            mDRNInstanceConfig?.also { config -> //有实例配置
                if (DRNEngine.isInitialized) {
                    mDRNView = DRNInstance.createView(it, config, null)
                }
            }

            // Reached when the config is missing, the engine is uninitialized or createView
            // returned null; the placeholder lets this method still return a view.
            if (mDRNView == null) {
                mDRNView = DRNView(it, InternalDRNContainerDelegate(null))
                ExceptionDistributionCenter.dispatch(
                    ExceptionRequest(
                        RuntimeException("DRNView is null"),
                        this,
                            JSONObject().apply { put(
                                "isFatal", true) }))
            }
        }
        // 自动绑定业务 delegate
        mDRNContainerDelegate?.let { mDRNView?.setDelegate(it) }

        // Applies to whichever view was chosen: it fills the parent and gets a fixed background
        // colour.
        mDRNView?.let { //DRN渲染view
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // 设置 view 的背景颜色
            it.setBackgroundColor(Color.parseColor("#f3f4f5"))
        }

        // Requires a view here; with a null context and no view from the constructor nothing was
        // created, and the !! throws.
        return mDRNView!!
    }

    /**
     * Called from onDestroyView rather than from the fragment's onDestroy, so the view is torn
     * down each time the fragment's view is destroyed, though mDRNView keeps its reference.
     */
    override fun onDestroy(activity: Activity?) {
        Logger.log("DRNFragment onDestroyView")
        mDRNView?.onDestroy(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onDestroy(activity)
    }

    override fun onPause(activity: Activity?) {
        Logger.log("DRNFragment onPause")
        mDRNView?.onPause(activity)
    }

    override fun onResume(activity: Activity?) {
        mDRNView?.onResume(activity)
        Logger.log("DRNFragment onResume")
    }

    override fun reload(context: Context, reason: String): Boolean {
        return mDRNView?.reload(context, reason) ?: false
    }

    override fun setContainerState(containerState: Int) {
        mDRNView?.setContainerState(containerState)
    }

    /**
     * Stores the delegate even when no view exists yet, so that onCreateView binds it later;
     * DRNActivity relies on this by calling it before committing the fragment.
     */
    override fun setDelegate(delegate: DRNBusinessDelegate) {
        this.mDRNContainerDelegate = delegate
        mDRNView?.setDelegate(delegate)
    }

    /**
     * Uses the current view when there is one; otherwise a new DRNView with an
     * InternalDRNContainerDelegate handles the request, and with no context nothing happens.
     */
    override fun showErrorView(errorViewDelegate: ErrorViewDelegate) {
        mDRNView?.let {
            it.showErrorView(errorViewDelegate)
        } ?: context?.also {
            val view = DRNView(it, InternalDRNContainerDelegate(null))
            view.showErrorView(errorViewDelegate)
        }
    }

    /**
     * The host activity passed on here may be null when the fragment is not attached.
     */
    override fun onPause() {
        super.onPause()
        onPause(activity)
    }

    override fun onResume() {
        super.onResume()
        onResume(activity)
    }
}
