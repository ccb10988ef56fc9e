/*
 * Builds Thanos views for Casper cards and forwards calls from the host to them. The host must
 * call init and setConfig before createView, because context and config are lateinit; the delegate
 * and local bridge may be null. createView prepares a CAThanosInstance, turns the card JSON into
 * properties and reads a module version from the card URL. It then suspends until the Weex render
 * listener resumes it with the view or an error. The remaining overrides act only when the passed
 * view is a ThanosView or CAThanosView, and do nothing otherwise.
 */
package com.didi.casper.weexmodule

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.didi.casper.core.base.protocol.CACasperManagerDelegate
import com.didi.casper.core.base.protocol.CALocalBridgeProtocol
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.protocol.reportThrowable
import com.didi.casper.core.base.util.isDebuggable
import com.didi.casper.core.base.util.isNotNullOrEmpty
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.config.CACasperManagerConfig
import com.didi.casper.core.config.CACasperConfigKt.isDebugShowViewTag
import com.didi.casper.core.render.CARenderEngineProtocol
import com.didi.casper.core.util.CACasperTagHandler
import com.didi.thanos.weex.ThanosView
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.RenderContainer
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXRenderStrategy
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

internal class CAThanosRenderEngine : CARenderEngineProtocol {

    /**
     * If init has not run, reading this in createView throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    /**
     * createView reads previewSize, isReusable and isEnabled from this, so setConfig must run
     * first.
     */
    private lateinit var casperManagerConfig: CACasperManagerConfig

    private var localBridge: CALocalBridgeProtocol? = null

    private var casperManagerDelegate: CACasperManagerDelegate? = null

    override fun init(context: Context) {
        this.context = context
    }

    override fun setConfig(config: CACasperManagerConfig) {
        this.casperManagerConfig = config
    }

    override fun setDelegate(delegate: CACasperManagerDelegate?) {
        super.setDelegate(delegate)

        this.casperManagerDelegate = delegate
    }

    override fun setLocalBridge(localBridge: CALocalBridgeProtocol?) {
        this.localBridge = localBridge
    }

    override suspend fun createView(cardModel: CACasperCardModel): Result<View> {
        return suspendCancellableCoroutine {
            if (cardModel.file == null) {
                it.resume(Result.failure(Throwable("render error: js file is null")))
            } else {
                // The view gets this instance through the factory below, so it renders with this
                // size, bridge and delegate.
                val instance = CAThanosInstance(context).apply {
                    viewSize = casperManagerConfig.previewSize
                    setBridgeProtocol(this@CAThanosRenderEngine.localBridge)
                    casperManagerDelegate = this@CAThanosRenderEngine.casperManagerDelegate

                    // For reusable configs the instance gets a container that matches the parent's
                    // width and wraps its content's height.
                    if (casperManagerConfig.isReusable) {
                        val renderContainer = RenderContainer(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        }
                        this.renderContainer = renderContainer
                    }
                }

                val url = "file://local${cardModel.file?.absolutePath}"

                val properties: HashMap<String, Any> = HashMap()

                // Each top-level key becomes one property, and values keep their org.json types,
                // so nested objects stay JSONObject. A string that cannot be parsed fails in the
                // constructor and leaves properties empty.
                cardModel.cardJson?.let { json ->
                    try {
                        val jsonObj = JSONObject(json)
                        val iterator = jsonObj.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next();
                            val value = jsonObj.get(key)
                            properties[key] = value
                        }
                    } catch (e: Throwable) {
                        // malformed card JSON is ignored
                    }
                }

                val title = cardModel.displayTitle
                // The version is the last path segment of cardUrl, so a path ending in
                // /cards/2.1.0 gives "2.1.0". It stays "1.0.0" when the URL is null, empty or has
                // no path segments.
                var versionName = "1.0.0"

                if (cardModel.cardUrl.isNotNullOrEmpty()) {
                    val uri = Uri.parse(cardModel.cardUrl ?: "")
                    versionName = uri.pathSegments.lastOrNull() ?: "1.0.0"
                }

                logDebug("CAThanosRenderEngine moduleVersion: $versionName")

                val view = CAThanosView(
                    context,
                    url,
                    properties,
                    title,
                    "Casper",
                    versionName,
                    "THANOS_MODE_EMBED"
                ).apply {
                    // The start time is taken before loadUrl, so the reported interaction time
                    // covers the whole load and render.
                    interactStartTime = System.currentTimeMillis()
                    autoReleaseInstance = casperManagerConfig.isEnabled
                    setRemoteUrl(url)
                    setRenderStrategy(WXRenderStrategy.APPEND_ONCE)
                    setIWXRenderListener(object : IWXRenderListener {
                        override fun onViewCreated(instance: WXSDKInstance?, view: View?) {}
                        // On success the interaction time is reported and the optional debug tag
                        // is attached. onViewDidLoad is fired on the root component before the
                        // caller resumes.
                        override fun onRenderSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
                            CAThanosOmegaReporter.reportInteractionTime(interactStartTime, title)

                            if (isDebuggable(context) && isDebugShowViewTag()) {
                                tagHandler = CACasperTagHandler(
                                    context,
                                    this@apply,
                                    R.drawable.ca_debug_thanos_tag
                                )
                            }

                            instance?.rootComponent?.fireEvent("onViewDidLoad", null)

                            // Resuming an already resumed continuation throws
                            // IllegalStateException, and this try keeps that from escaping into
                            // the SDK callback.
                            try {
                                it.resume(Result.success(this@apply))
                            } catch (e: Throwable) {

                            }
                        }

                        override fun onRefreshSuccess(instance: WXSDKInstance?, width: Int, height: Int) {

                        }

                        // A failed render is timed as well, then reported as a throwable and
                        // returned to the caller as a failure Result.
                        override fun onException(instance: WXSDKInstance?, errCode: String?, msg: String?) {
                            CAThanosOmegaReporter.reportInteractionTime(interactStartTime, title)

                            reportThrowable(Throwable("p1: $errCode,  p2: $msg"))

                            try {
                                it.resume(
                                    Result.failure(
                                        Throwable(
                                            "render error: sdk render error, $errCode, $msg"
                                        )
                                    )
                                )
                            } catch (e: Throwable) {
                            }
                        }
                    })

                    // Every call returns the same preconfigured instance and ignores its context
                    // argument.
                    setWeexInstanceFactory(object : ThanosView.WeexInstanceFactory {
                        override fun createInstance(context: Context?): CAThanosInstance {
                            return instance
                        }
                    })
                    // Only the listener callbacks above resume the continuation; loadUrl just
                    // starts the render.
                    loadUrl()
                }
            }
        }
    }

    /**
     * Errors thrown while destroying the view are reported and not rethrown.
     */
    override fun onViewDetached(view: View?) {
        try {
            (view as? ThanosView)?.onDestroy()
        } catch (e: Throwable) {
            reportThrowable(e)
        }
    }

    /**
     * Only a CAThanosView is refreshed, and a null ref is sent as an empty JSON string.
     */
    override fun bindRef(view: View?, ref: String?) {
        super.bindRef(view, ref)

        (view as? CAThanosView)?.refreshWithJson(ref ?: "")
    }

    /**
     * A global event goes to the whole instance. invokeMethod instead fires on the root component,
     * and sendEvent targets the component named by ref.
     */
    override fun callJsMethod(view: View?, methodName: String, params: Map<String, Any?>?) {
        (view as? ThanosView)?.fireGlobalEvent(methodName, params)
    }

    override fun invokeMethod(view: View?, methodName: String, params: Map<String, Any?>?) {
        (view as? ThanosView)?.weexInstance?.rootComponent?.fireEvent(methodName, params)
    }

    override fun sendEvent(view: View?, ref: String, methodName: String, params: Map<String, Any?>?) {
        (view as? ThanosView)?.fireEvent(ref, methodName, params)
    }
}
