/*
 * Starts the engine once per process and exposes its startup state. initWithConfig runs the setup
 * steps in order: it registers the exception interceptors and the process lifecycle observer,
 * starts the bridge, installs tracing, sets up native loading and the new-architecture entry
 * point, and optionally turns on verbose logging and prepares an instance early. It then reports
 * success or failure with the elapsed time. The config field holds defaults until initialization
 * reaches its assignment, and idleCreateDRNInstance and isConfigEnabled read whatever config is
 * current at that moment.
 */
package com.didi.drn

import android.app.Application
import android.content.Context
import android.os.SystemClock

import androidx.lifecycle.ProcessLifecycleOwner

import com.didi.crossplatform.track.model.EngineItem
import com.didi.drn.core.DRNInstanceManager
import com.didi.drn.core.DRNSDKConfig
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.interceptor.DevSupportExceptionInterceptor
import com.didi.drn.exception.interceptor.ErrorViewExceptionInterceptor
import com.didi.drn.exception.interceptor.TraceExceptionInterceptor
import com.didi.drn.lifecycle.DRNLifecycleObserver
import com.didi.drn.trace.DRNTraceImpl
import com.didi.drn.util.Logger
import com.didi.drn.util.TrackProvider
import com.didichuxing.security.safecollector.WsgSecInfo
import com.didichuxing.unifybridge.core.InitParam
import com.didichuxing.unifybridge.core.UniBridge
import com.facebook.common.logging.FLogDefaultLoggingDelegate
import com.facebook.debug.debugoverlay.model.DebugOverlayTag
import com.facebook.debug.holder.Printer
import com.facebook.debug.holder.PrinterHolder
import com.facebook.drn.api.GlobalData
import com.facebook.drn.trace.DRNTrace
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.soloader.SoLoader

import java.util.concurrent.atomic.AtomicBoolean

object DRNEngine {
    private val TAG = "DRNEngine"
    /**
     * Stays null until initWithConfig runs, and only that method sets it.
     */
    @JvmStatic
    var application: Application? = null
        private set
    /**
     * Replaced only partway through initWithConfig, so reads made before that point see the
     * default values.
     */
    private var config = DRNSDKConfig.defaultConfig
    /**
     * Set before any setup work runs, so a failed initialization still counts as initialized, and
     * later calls only log.
     */
    private val initialized = AtomicBoolean(false)
    private var initStartTimeMillis: Long = 0

    @JvmStatic
    fun idleCreateDRNInstance(context: Context) {
        // Reads the current config, so a call made before init uses the default flag.
        if (config.isIdleCreate) {
            // The handler returns true, so it stays registered and runs each time the main queue
            // goes idle, not just once.
            context.mainLooper.queue.addIdleHandler {
                DRNInstanceManager.prepareReactInstanceIfNeed()
                true
            }
        }
    }

    @JvmStatic
    fun initWithConfig(app: Application, initConfig: DRNSDKConfig = DRNSDKConfig.defaultConfig) {
        // Lets only the first caller through, even when several threads race.
        if (initialized.compareAndSet(false, true)) {
            initStartTimeMillis = SystemClock.uptimeMillis()
            try {
                application = app
                Logger.setLogger(initConfig.dRNLogger)
                ExceptionDistributionCenter.addInterceptor(TraceExceptionInterceptor())
                ExceptionDistributionCenter.addInterceptor(ErrorViewExceptionInterceptor())
                ExceptionDistributionCenter.addInterceptor(DevSupportExceptionInterceptor())
                ProcessLifecycleOwner.get().lifecycle.addObserver(DRNLifecycleObserver())
                initUniBridge(app)
                // Assigned after the earlier steps, so an exception thrown before this line leaves
                // the default config in place.
                config = initConfig
                DRNTrace.trace = DRNTraceImpl()
                SoLoader.init(app, false)
                DefaultNewArchitectureEntryPoint.load()
                if (initConfig.isLoggerPrint) {
                    // Level 0 is below every log priority, so every message passes.
                    FLogDefaultLoggingDelegate.getInstance().setMinimumLoggingLevel(0)
                    PrinterHolder.setPrinter(object : Printer {
                        override fun logMessage(tag: DebugOverlayTag?, format: String?, vararg args: Any) {
                            Logger.logTagged(TAG,
                                    "RN Printer log: DebugOverlayTag = $tag, message =$format" +
                                            ", args = $args")
                        }

                        override fun logMessage(tag: DebugOverlayTag?, message: String?) {
                            Logger.logTagged(TAG, "RN Printer log: DebugOverlayTag = $tag, message = $message")
                        }

                        // Allows every tag, so every overlay message is forwarded to Logger.
                        override fun shouldDisplayLogMessage(tag: DebugOverlayTag?): Boolean {
                            return true
                        }
                    })
                }
                // With idle creation on, an instance is prepared right away as well as through any
                // idle handler.
                if (initConfig.isIdleCreate) {
                    DRNInstanceManager.prepareReactInstanceIfNeed()
                }
                GlobalData.updateSecInfo(WsgSecInfo.secInfo(app))
                Logger.logTagged(TAG, initConfig.toString())
                // Cost is uptime in milliseconds, so it excludes time the device spent in deep
                // sleep.
                trackInitResult(true, null, SystemClock.uptimeMillis() - initStartTimeMillis)
            } catch (e: Exception) {
                // The exception is not rethrown, so the caller learns of the failure only through
                // the tracking record.
                e.printStackTrace()
                trackInitResult(false, e.message, SystemClock.uptimeMillis() - initStartTimeMillis)
            }
        } else {
            Logger.logTagged(TAG, "DRN is already init,don't recall sdk init!!!")
        }
    }

    @JvmStatic
    fun init(application: Application) {
        // Same as initWithConfig with the default config.
        initWithConfig(application, DRNSDKConfig.defaultConfig)
    }

    @JvmStatic
    val isConfigEnabled: Boolean
        get() = config.devSupport

    @JvmStatic
    val isInitialized: Boolean
        get() = initialized.get()

    fun trackInitResult(success: Boolean, errorMsg: String?, costTime: Long) {
        TrackProvider.createTracker().trackEngine(EngineItem.CommonIndicator.ENGINE_INIT, success, errorMsg, costTime)
    }

    fun initUniBridge(application: Application) {
        // Skips bridge setup if something else in the process has already initialized it.
        if (!UniBridge.INSTANCE.isInit()) {
            UniBridge.init(application, InitParam("com.didi.com"))
        }
    }
}
