/*
 * Declares what every DRN host must provide beyond messaging and the base container: binding a
 * ReactHost, an integer lifecycle state, a business delegate and argument fetching. Surface
 * creation, current context and render success have default bodies that return null or only log,
 * so implementers override them only when they need them.
 */
package com.didi.drn.api.core

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.didi.drn.api.DRNMessenger
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.util.Logger
import com.facebook.drn.api.RNContainer
import com.facebook.react.ReactHost
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.interfaces.fabric.ReactSurface
import org.json.JSONException
import org.json.JSONObject

/**
 * 用于创建容器 将指定view渲染使用
 */
interface DRNContainer : DRNMessenger, RNContainer {

    fun attachReactNative(reactHost: ReactHost)
    fun getReactHost() : ReactHost?
    // 生命状态
    fun getContainerState(): Int
    // 生命状态更新
    fun setContainerState(containerState: Int)
    // 获取业务层的代理类
    fun getDelegate(): DRNBusinessDelegate?
    // 业务层代理
    fun setDelegate(delegate: DRNBusinessDelegate)
    /**
     * Java callers and implementers must catch or declare JSONException; Kotlin callers are not
     * forced to.
     */
    @Throws(JSONException::class)
    fun fetchArguments(instanceInfo: DRNInstanceInfo, args: JSONObject?)

    //createSurface
    fun createSurface(context: Context, parent: ViewGroup, moduleName: String, initialProperties: Bundle?, timeout: Long): ReactSurface? {
        return null
    }
    fun createSurface(context: Context, parent: ViewGroup, moduleName: String, initialProperties: WritableNativeMap?, timeout: Long): ReactSurface? {
        return null
    }

    fun getCurrentContext(): Context? { return null}

    fun onRenderSuccess() {
        Logger.log("onRenderSuccess default impl...")
    }

    /**
     * INSTANCE_CONFIG_KEY and CONTAINER_DELEGATE_KEY name the intent extras and fragment arguments
     * that DRNActivity and DRNFragment read; both remove these keys before turning the rest into
     * initialProperties.
     */
    companion object {
        const val INSTANCE_CONFIG_KEY = "DRN_INSTANCE_CONFIG"
        const val CONTAINER_DELEGATE_KEY = "DRN_CONTAINER_DELEGATE"
        /**
         * 1 is the starting value of the containers' state counters; -1 is what getContainerState
         * returns when no fragment or view is there to ask.
         */
        const val DEFAULT_STATE = 1
        const val INVALID_STATE = -1

        // container 生命周期相关的事件key
        const val CONTAINER_APPEAR_EVENT = "RN_CONTAINER_APPEAR"
        const val CONTAINER_DISAPPEAR_EVENT = "RN_CONTAINER_DISAPPEAR"
        const val APP_ACTIVE_EVENT = "APP_ACTIVE"
        const val APP_BACKGROUND_EVENT = "APP_BACKGROUND"

        const val CALL_JS_EVENT_KEY = "DRN_CALL_JS_EVENT"
    }

}
