/*
 * Top-level helpers that look up the registered analytics handler from the engine on every call
 * and forward to it. The toggle and experiment readers return the caller's default when no handler
 * is registered, so callers never need a null check. The event helpers copy the caller's params
 * into a fresh map and add an is_debug entry before handing it on. Without a handler, events,
 * errors and log lines are dropped silently. The JvmName annotation fixes the Java facade class
 * name.
 */
@file:JvmName("CACasperAnalyticsHandlerProtocolKt")

package com.didi.casper.core.base.protocol

import com.didi.casper.core.base.util.caApplicationContext
import com.didi.casper.core.base.util.isDebuggable
import com.didi.casper.core.engine.CACasperSDKEngine

/**
 * Returns value unchanged when no handler is registered or the lookup result is not this protocol
 * type.
 */
fun isToggleEnabled(toggleKey: String, value: Boolean = false): Boolean {
    val handler = CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java) as? CACasperAnalyticsHandlerProtocol
    return handler?.enabledWithName(toggleKey, value) ?: value
}

fun appInfo(): CAAppInfo {
    val handler = CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java) as? CACasperAnalyticsHandlerProtocol
    return handler?.getAppInfo() ?: CAAppInfo()
}

fun experimentEnabled(toggleKey: String, experimentKey: String, value: Boolean = false): Boolean {
    val handler = CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java) as? CACasperAnalyticsHandlerProtocol
    return handler?.boolWithName(toggleKey, experimentKey, value) ?: value
}

fun experimentFloat(toggleKey: String, experimentKey: String, value: Float = 0f): Float {
    val handler = CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java) as? CACasperAnalyticsHandlerProtocol
    return handler?.floatWithName(toggleKey, experimentKey, value) ?: value
}

fun experimentInt(toggleKey: String, experimentKey: String, value: Int = -1): Int {
    val handler = CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java) as? CACasperAnalyticsHandlerProtocol
    return handler?.intWithName(toggleKey, experimentKey, value) ?: value
}

fun experimentLong(toggleKey: String, experimentKey: String, value: Long = -1): Long {
    val handler = CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java) as? CACasperAnalyticsHandlerProtocol
    return handler?.longWithName(toggleKey, experimentKey, value) ?: value
}

/**
 * Unlike the other readers, the elvis here also catches a handler that returns null, so a null
 * answer falls back to value too.
 */
fun experimentString(toggleKey: String, experimentKey: String, value: String? = null): String? {
    val handler = CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java) as? CACasperAnalyticsHandlerProtocol
    return handler?.stringWithName(toggleKey, experimentKey, value) ?: value
}

/**
 * The caller's params are never mutated. A null params yields a map holding only is_debug.
 */
fun onCAEvent(eventId: String, params: Map<String, Any?>? = null) {
    logDebug("onCAEvent eventID: $eventId params: $params")
    (CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java) as? CACasperAnalyticsHandlerProtocol)?.let { handler ->
        var newParams = mutableMapOf<String, Any?>()
        params?.let {
            newParams.putAll(it)
        }
        // Set after putAll, so any is_debug key supplied by the caller is overwritten.
        newParams["is_debug"] = isDebuggable(caApplicationContext)
        handler.event(eventId, newParams)
    }
}

fun reportThrowable(throwable: Throwable?) {
    (CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java) as? CACasperAnalyticsHandlerProtocol)?.let { handler ->
        handler.reportError(throwable)
    }
}

/**
 * Nothing happens without a handler. The message is passed through as is, including null.
 */
fun logDebug(message: String?) {
    (CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java) as? CACasperAnalyticsHandlerProtocol)?.let { handler ->
        handler.logMessage(message)
    }
}

/**
 * Example: sampleRate null and a handler returning 0.1 gives rate 0.1. That rate is written into
 * params as sample_rate and also passed to sampleEvent. With no handler, the rate is 1.0 but
 * nothing is sent.
 */
fun onCASampleEvent(eventId: String, params: Map<String, Any?>? = null, sampleRate: Float? = null) {
    logDebug("onCASampleEvent eventID: $eventId params: $params sampleRate: $sampleRate")
    val handler = CACasperSDKEngine.getHandler(CACasperAnalyticsHandlerProtocol::class.java) as? CACasperAnalyticsHandlerProtocol

    // rate 取值优先级 -> 传参 > 实验 > 默认值
    val rate = sampleRate ?: handler?.floatWithName("casper_omega_sample", "sample_rate", 1.0f) ?: 1.0f
    handler?.let {
        var newParams = mutableMapOf<String, Any?>()
        params?.let {
            newParams.putAll(it)
        }

        newParams["is_debug"] = isDebuggable(caApplicationContext)
        // Overwrites any caller-supplied sample_rate so the params match the rate actually passed.
        newParams["sample_rate"] = rate

        it.sampleEvent(eventId, newParams, rate)
    }
}
