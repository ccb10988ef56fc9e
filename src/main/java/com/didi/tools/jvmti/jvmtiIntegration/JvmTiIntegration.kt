/*
 * Static entry point for the host app. Each call checks JvmTiCore.isEnabled before handing off to
 * JvmTiCore or the single AbilityController. init runs at most once per process: it initializes
 * JvmTiCore, then launches the enabled abilities, and reports any Exception as an APM event.
 * addAbility, stopAbility and the listener calls are synchronized on this object, which serializes
 * them with one another but not with init.
 */
package com.didi.tools.jvmti.jvmtiIntegration

import android.annotation.SuppressLint
import android.content.Context
import com.didi.tools.jvmti.JvmTiCore
import com.didi.tools.jvmti.apollo.ApolloConfiguration
import com.didi.tools.jvmti.report.CoreReporter
import com.didi.tools.jvmti.utils.Logger
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

/**
 * jvmti core integration module
 */
object JvmTiIntegration {
    private const val TAG = "jvmti"

    /**
     * Flipped before initialize runs, so an init that throws is never retried.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * The controller keeps the Context passed to executeAbilities for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private val abilityController = AbilityController()


    @JvmStatic
    @Synchronized
    fun addAbility(specialName: String, abilityClassPath: String): Boolean {
        if (JvmTiCore.isEnabled()) {
            return abilityController.addAbility(specialName, abilityClassPath)
        } else {
            Logger.getInstance().error(TAG, "addAbility failed due to JVMTI disabled!")
        }
        return false
    }

    @JvmStatic
    fun getStackTrace(thread: Thread): String {
        // Any throwable from the native dump becomes an empty string, the same result as a
        // disabled feature.
        return runCatching {
            // Needs both JVMTI enabled and the getStackTrace key among the enabled functions.
            if (JvmTiCore.isEnabled() && ApolloConfiguration.enabledFunctions.contains(AbilityConfig.stackTraceFunctionKey)) {
                JvmTiCore.dumpStackTrace(thread, 30)
            } else {
                Logger.getInstance().error(TAG, "getStackTrace failed due to JVMTI disabled!")
                ""
            }
        }.getOrElse {
            ""
        }
    }

    @JvmStatic
    fun init(context: Context) {
        // With concurrent callers, only the one that flips the flag runs initialize. The others
        // return at once, possibly before initialization has finished.
        if (initialized.compareAndSet(false, true)) {
            try {
                initialize(context)
            } catch (e: Exception) {
                // Only Exception is caught. Errors propagate, and the flag stays set.
                Logger.getInstance().error(TAG, "$e")
                CoreReporter.trackApmEvent(
                    mapOf("jvmti_state" to "error", "info" to e.message.toString())
                )
            }
        }
    }


    @JvmStatic
    @Synchronized
    fun removeListener() {
        if (JvmTiCore.isEnabled()) {
            JvmTiCore.removeListener()
        } else {
            Logger.getInstance().error(TAG, "removeTiListener failed due to JVMTI disabled!")
        }
    }


    @JvmStatic
    @Synchronized
    fun startListener() {
        if (JvmTiCore.isEnabled()) {
            JvmTiCore.addListener()
        } else {
            Logger.getInstance().error(TAG, "startTiListener failed due to JVMTI disabled!")
        }
    }

    @JvmStatic
    @Synchronized
    fun stopAbility(specialName: String): Boolean {
        if (JvmTiCore.isEnabled()) {
            return abilityController.stopAbility(specialName)
        } else {
            Logger.getInstance().error(TAG, "stopAbility failed due to JVMTI disabled!")
        }
        return false
    }

    private fun initialize(context: Context) {
        val startTime = System.currentTimeMillis()
        Logger.getInstance().info(TAG, "JVMTI integration initialize; SDK version: 0.0.1.4")

        // Runs before executeAbilities, whose JvmTiCore.isEnabled check decides whether any
        // ability is loaded.
        JvmTiCore.init(context)
        abilityController.executeAbilities(context)
        Logger.getInstance().info(
            TAG,
            "JVMTI integration initialize end... init cost {${System.currentTimeMillis() - startTime}} ms"
        )
    }
}
