/*
 * Hosts a DRN page as an activity by placing a DRNFragment in R.id.root_view and forwarding most
 * DRNContainer calls to it. onCreate first resolves an optional business delegate by the name in
 * the intent. Then, when the engine is initialized and an instance config extra is present, it
 * turns the remaining extras into the config's initialProperties and lets
 * DRNInstance.renderInFragment build the fragment; otherwise it installs an empty DRNFragment and
 * reports a fatal exception. The value-returning forwards give a fallback (empty JSON,
 * INVALID_STATE, null or false) while the fragment is absent.
 */
package com.didi.drn.container

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.didi.drn.DRNEngine
import com.didi.drn.DRNInstance
import com.didi.drn.R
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
 * DRN container
 */
@Router(scheme = "drn", host = "router", path = "/page")
open class DRNActivity : FragmentActivity(), DRNContainer {
    /**
     * Target of all forwarding below; it stays null if the config block throws before
     * renderInFragment returns, and then every forwarded call falls back to its default.
     */
    protected var fragment: DRNFragment? = null
    private val state = AtomicInteger(DRNContainer.DEFAULT_STATE)
    /**
     * Set from the intent extra with a safe cast, so it is null when the extra is not a
     * DRNInstanceConfig.
     */
    private var instanceConfig: DRNInstanceConfig? = null
    /**
     * Resolved in onCreate from the intent and then handed to the fragment, which binds it to its
     * view.
     */
    private var delegate: DRNBusinessDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rn_layout)
        // A missing or empty delegate name skips delegate setup entirely and leaves delegate null.
        intent?.getStringExtra(DRNContainer.CONTAINER_DELEGATE_KEY)?.let {
            if (it.isNotEmpty()) {
                // Delegates registered under this name in DRNBusinessDelegateManager are found
                // first.
                delegate = DRNBusinessDelegateManager.INSTANCE.getDelegate(it)
                if (delegate == null) {
                    try {
                        // no class is resolved here, so isAssignableFrom throws and the error is logged below
                        val clazz: Class<*>? = null
                        if (DRNBusinessDelegate::class.java.isAssignableFrom(clazz)) {
                            delegate = clazz?.newInstance() as DRNBusinessDelegate?
                        }
                    } catch (e: Exception) {
                        Logger.log("DRNContainerDelegate auto newInstance is error, msg is ${e.message}")
                        e.printStackTrace()
                    }
                }
                // The delegate is initialised before any fragment exists: it gets a freshly
                // created JSONObject through handleJsArgs, then the activity's savedInstanceState.
                delegate?.let { delegate ->
                    Logger.log("DRNContainerDelegate get and begin init")
                    var params = JSONObject()
                    delegate.handleJsArgs(params)
                    delegate.onCreate(savedInstanceState)
                }
            }
        }
        // Both conditions are required; with an uninitialized engine the config extra is ignored
        // and the fallback branch below runs.
        if (DRNEngine.isInitialized && intent.hasExtra(DRNContainer.INSTANCE_CONFIG_KEY)) {
            try {
                instanceConfig = intent?.getSerializableExtra(DRNContainer.INSTANCE_CONFIG_KEY) as? DRNInstanceConfig
                instanceConfig?.also { config ->
                    val args = intent.extras
                    // Only caller data reaches initialProperties: extras {DRN_INSTANCE_CONFIG,
                    // DRN_CONTAINER_DELEGATE, id=7} become {id: 7}.
                    args?.remove(DRNContainer.INSTANCE_CONFIG_KEY)
                    args?.remove(DRNContainer.CONTAINER_DELEGATE_KEY)
                    // Any exception in this block, including a failed WritableNativeMap cast, goes
                    // to the catch below and is reported as fatal.
                    config.initialProperties = Arguments.fromBundle(args as Bundle?) as WritableNativeMap
                    // If renderInFragment returns null, the fragment!! in the transaction throws
                    // and the catch reports it.
                    fragment = DRNInstance.renderInFragment(this, config, null)
                    // Setting the delegate before the commit lets it reach the fragment's view
                    // either at once or when the fragment's onCreateView binds it.
                    delegate?.let { fragment?.setDelegate(it) }
                    // commit() is asynchronous, so the forwarding calls below return their
                    // defaults until the fragment's view exists.
                    // replace, not add: a fragment restored after recreation has no view or config
                    // of its own, so it gives way to the new one instead of stacking under it.
                    supportFragmentManager.beginTransaction().replace(R.id.root_view, fragment!!).commit()
                } ?: let {
                    // Reached when the extra exists but is not a DRNInstanceConfig; nothing is
                    // committed, so root_view stays empty.
                    ExceptionDistributionCenter.dispatch(
                        ExceptionRequest(
                            RuntimeException("DRNInstanceConfig is null"),
                            this,
                                JSONObject().apply { put(
                                    "isFatal", true) }))
                }
            } catch (e: Exception) {
                // The caught exception is only printed; the dispatched request carries the generic
                // message.
                ExceptionDistributionCenter.dispatch(
                    ExceptionRequest(
                        RuntimeException("DRNActivity is error"),
                        this,
                            JSONObject().apply { put(
                                "isFatal", true) }))
                e.printStackTrace()
            }
        } else {
            // A DRNFragment without arguments has no config, so its own onCreate and onCreateView
            // dispatch two more fatal reports and show a placeholder DRNView, three reports in all
            // on this path.
            fragment = DRNFragment()
            delegate?.let { fragment?.setDelegate(it) }
            supportFragmentManager.beginTransaction().add(R.id.root_view, fragment!!)
                .commit()
            ExceptionDistributionCenter.dispatch(
                ExceptionRequest(RuntimeException("DRNInstanceConfig is not set"), this, JSONObject().apply { put(
                    "isFatal", true) })
            )
        }
    }

    override fun acquirePageInfo(): JSONObject {
        return fragment?.acquirePageInfo() ?: JSONObject()
    }

    override fun addLocalEvent(event: String, function: DRNFunction) {
        fragment?.addLocalEvent(event, function)
    }

    override fun attachReactNative(reactHost: ReactHost) {
        fragment?.attachReactNative(reactHost)
    }

    override fun callJSFunction(eventName: String, args: JSONObject) {
        fragment?.callJSFunction(eventName, args)
    }

    @Throws(JSONException::class)
    override fun fetchArguments(drnInstanceInfo: DRNInstanceInfo, args: JSONObject?) {
        fragment?.fetchArguments(drnInstanceInfo, args)
    }

    /**
     * Returns -1 when either this activity's fragment or the fragment's view is missing, because
     * the fragment uses the same fallback.
     */
    override fun getContainerState(): Int {
        return fragment?.getContainerState() ?: DRNContainer.INVALID_STATE
    }

    override fun getDelegate(): DRNBusinessDelegate? {
        return fragment?.getDelegate()
    }

    override fun getReactHost(): ReactHost? {
        return fragment?.getReactHost()
    }

    /**
     * These Activity-parameter hooks are empty, so the lifecycle overrides below add nothing
     * beyond super; the fragment gets pause, resume and view destruction through its own
     * callbacks.
     */
    override fun onDestroy(activity: Activity?) {}
    override fun onPause(activity: Activity?) {}
    override fun onResume(activity: Activity?) {}

    override fun reload(context: Context, reason: String): Boolean {
        return fragment?.reload(context, reason) ?: false
    }

    override fun setContainerState(containerState: Int) {
        fragment?.setContainerState(containerState)
    }

    /**
     * Only the fragment is updated; this activity's delegate field keeps its onCreate value, and
     * the call has no effect while the fragment is null.
     */
    override fun setDelegate(delegate: DRNBusinessDelegate) {
        fragment?.setDelegate(delegate)
    }

    override fun showErrorView(errorViewDelegate: ErrorViewDelegate) {
        fragment?.showErrorView(errorViewDelegate)
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroy(this)
    }

    override fun onPause() {
        super.onPause()
        onPause(this)
    }

    override fun onResume() {
        super.onResume()
        onResume(this)
    }
}
