/*
 * Builds and starts a Hermes-backed React host for one instance and returns it wrapped in
 * DRNReactHostDelegate, or null on failure. The first configured URL decides the mode. A path of
 * exactly /dev loads that URL and can enable dev support, while any other URL loads a fixed base
 * bundle from assets. The debug field carries this choice into createJsBundleLoader, so it must be
 * set before the loader is created.
 */
package com.didi.drn.core

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.BV.LinearGradient.LinearGradientPackage
import com.didi.drn.DRNEngine
import com.didi.drn.api.core.DRNReactPackageProvider
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.turbo.DRNTurboReactPackage
import com.didi.drn.util.Logger
import com.didi.drn.util.isAssetsPath
import com.didichuxing.foundation.spi.ServiceLoader
import com.facebook.react.JSEngineResolutionAlgorithm
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.common.mapbuffer.ReadableMapBuffer
import com.facebook.react.defaults.DefaultComponentsRegistry
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.defaults.DefaultTurboModuleManagerDelegate
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.interfaces.exceptionmanager.ReactJsExceptionHandler
import com.facebook.react.runtime.DRNReactHostDelegate
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.hermes.HermesInstance
import com.facebook.react.shell.MainReactPackage
import org.json.JSONObject

internal class DRNReactHostCreateHelper {

    /**
     * Set to true by a "/dev" URL and back to false by any other URL, on each host creation.
     */
    private var debug = false

    private val tag = "DRNReactHostCreateHelper"

    fun createReactHost(
        context: Context,
        info: DRNInstanceInfo
    ): ReactHost?{
        val disposeConfig = info.disposeInstanceConfig
        try {
            // An empty url list throws here, and the catch below turns that into a fatal dispatch
            // and a null return.
            val jsBundleFilePath = disposeConfig.url[0]
            val parse = Uri.parse(jsBundleFilePath)
            // Only an exact /dev path matches; /dev/ or /dev/index do not, and a query string does
            // not change the path.
            val isSingle = parse.path == "/dev"
            val loader = if (!isSingle) {
                debug = false
                // Outside dev mode the configured URL is not loaded at all; the delegate below
                // receives the same asset path.
                createJsBundleLoader("assets://drn_base_0.74.3.bundle", context)
            } else {
                debug = true
                val isOffLineUsed = disposeConfig.isOffLineUsed
                // Writes into the shared config object, so later readers of loadMode see
                // SINGLE_MODULE for this instance.
                disposeConfig.loadMode = DRNInstanceConfig.DRNInstanceLoadMode.SINGLE_MODULE
                createJsBundleLoader(jsBundleFilePath, context)
            }
            //加载 hermes
            val jsExecutorFactory = HermesInstance()
            // Registration order is the two built-in packages, then every package from each
            // service-loaded provider in iteration order, then LinearGradientPackage last.
            val packages: MutableList<ReactPackage> = mutableListOf(
                MainReactPackage(),
                DRNTurboReactPackage()
            )
            val reactPackageProviderList =
                ServiceLoader.load(DRNReactPackageProvider::class.java)
            for (packageProvider in reactPackageProviderList) {
                val providerList = packageProvider.addReactPackage()
                packages.addAll(providerList)
            }
            packages.add(LinearGradientPackage())

            // Runtime JS exceptions from this delegate are dispatched with the container and no
            // extra data, unlike the fatal startup path below.
            val delegate = DefaultReactHostDelegate(
                                jsBundleFilePath = if (debug) jsBundleFilePath else "assets://drn_base_0.74.3.bundle",
                                jsBundleLoader = loader,
                                packages = packages,
                                jsExecutorFactory = jsExecutorFactory,
                                jsExceptionHandlerProvider = { exception ->
                                    val exceptionRequest =
                                        ExceptionRequest(exception, info.drnContainer, null)
                                    ExceptionDistributionCenter.dispatch(exceptionRequest)
                                },
                                turboModuleManagerDelegateBuilder = DefaultTurboModuleManagerDelegate.Builder(),
                            )
            // Only logs each key and value of the reported buffer; a null buffer is ignored and
            // nothing is dispatched.
            val reactJsExceptionHandler = object : ReactJsExceptionHandler {
                override fun reportJsException(buffer: ReadableMapBuffer?) {
                    if (buffer != null) {
                        for (data in buffer) {
                            Logger.logTagged(tag,"DRN Exception Handler invoke: key:" + data.key + " value: " + data.getValue())
                        }
                    }
                }
            }
            //ComponentFactory 注册
            val viewComponentProviderList = ComponentFactory()
            // Default components are registered into the factory before the host receives it.
            DefaultComponentsRegistry.register(viewComponentProviderList)
            // Dev support needs both the engine config flag and a /dev URL.
            val devSupport = DRNEngine.isConfigEnabled && debug
            val impl = ReactHostImpl(context, delegate, viewComponentProviderList,
                true, reactJsExceptionHandler, devSupport)
            impl.jsEngineResolutionAlgorithm = JSEngineResolutionAlgorithm.HERMES
            // Started before wrapping, so the returned delegate holds a host that is already
            // running.
            impl.start()
            return DRNReactHostDelegate(impl)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logTagged(tag, "DRN init is failed, sdk is init ${DRNEngine.isInitialized}")
            val exceptionRequest =
                ExceptionRequest(e, info.drnContainer, JSONObject().put("isFatal",true))
            ExceptionDistributionCenter.dispatch(
                exceptionRequest
            )
        }
        return null
    }

    /**
     * Picks the loader from the URL form and the debug flag. A path that isAssetsPath accepts uses
     * the asset loader whatever debug is. Otherwise, debug selects the remote debugger loader with
     * the URL as both arguments, and non-debug selects the file loader.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun createJsBundleLoader(sourceUrl: String, context: Context): JSBundleLoader {
        val builder =  if(isAssetsPath(sourceUrl)){
             JSBundleLoader.createAssetLoader(context, sourceUrl,true)
        }else {
            if(debug) JSBundleLoader.createRemoteDebuggerBundleLoader(sourceUrl,sourceUrl)
            else JSBundleLoader.createFileLoader(sourceUrl)
        }
        return builder
    }
}
