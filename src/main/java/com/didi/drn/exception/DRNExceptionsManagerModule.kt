/*
 * Turns a JavaScript error report into a JavascriptException and routes it to
 * ExceptionDistributionCenter, replacing the base module's handling. The report's extra data is
 * parsed into JSON, isFatal is added to it, and rootViewTag picks the container attached to the
 * request.
 */
package com.didi.drn.exception

import com.didi.drn.api.core.DRNContainer
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.JavascriptException
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.ExceptionsManagerModule
import com.facebook.react.util.ExceptionDataHelper
import com.facebook.react.util.JSStackTrace
import org.json.JSONObject

/**
 * The module name and the override flag, with canOverrideExistingModule returning true, let it
 * stand in for the default exceptions module.
 */
@ReactModule(name = "ExceptionsManager", canOverrideExistingModule = true)
class DRNExceptionsManagerModule(private val reactContext: ReactApplicationContext, devSupportManager: DevSupportManager) : ExceptionsManagerModule(devSupportManager) {
    private val TAG = "DRNExceptionsManagerMod"

    override fun reportException(map: ReadableMap?) {
        val message = if (map != null && map.hasKey("message")) {
            map.getString("message") ?: ""
        } else {
            ""
        }
        // The trailing elvis also covers a key that is present but holds null.
        val stack = if (map != null && map.hasKey("stack")) {
            map.getArray("stack")
        } else {
            Arguments.createArray()
        } ?: Arguments.createArray()
        val isFatal = if (map != null && map.hasKey("isFatal")) {
            map.getBoolean("isFatal")
        } else {
            false
        }
        val extraDataAsJson: String? = ExceptionDataHelper.getExtraDataAsJson(map)
        val e: JavascriptException = JavascriptException(JSStackTrace.format(message, stack)).setExtraDataAsJson(extraDataAsJson)
        // Handlers read the fatal flag from this JSON, not from the exception.
        val json = if (extraDataAsJson != null) JSONObject(extraDataAsJson) else JSONObject()
        json.put("isFatal", isFatal)
        // A report without rootViewTag yields -1.
        val reactTag = json.optInt("rootViewTag", -1)
        val container = reactContext.resolveContainer(reactTag)
        // Any container that is not a DRNContainer is passed as null.
        val request = ExceptionRequest(e, if (container is DRNContainer) container else null, json)
        ExceptionDistributionCenter.dispatch(request)
    }

    override fun canOverrideExistingModule(): Boolean {
        return true
    }
}
