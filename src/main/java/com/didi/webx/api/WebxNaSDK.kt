/*
 * Exposes the SDK through one object: init and setCommonParams forward to InitImpl. The other
 * accessors each return a Kotlin object singleton for data, registered functions, launching,
 * operations or parameter storage. Every caller therefore gets the same instance, and any state
 * held there is shared.
 */
package com.didi.webx.api

import android.app.Application
import androidx.annotation.Keep
import androidx.annotation.MainThread
import com.didi.webx.core.DataLink
import com.didi.webx.core.InitImpl
import com.didi.webx.core.ListenerManager
import com.didi.webx.core.WebxParams
import com.didi.webx.core.launch.Launch
import com.didi.webx.core.operation.Operation
import com.didi.webx.entity.InitResult

@Keep
object WebxNaSDK {

    /**
     * 数据管理
     */
    fun dataLink(): IDataLink {
        return DataLink
    }

    /**
     * 注册相关方法
     */
    fun function(): IFunction {
        return ListenerManager
    }

    /**
     * sdk初始化
     * @param context application
     * @param xenv 初始化配置环境
     * @param launchSchemes 跳转协议
     * @param operationSchemes 操作协议
     * @param callback 回调方法
     */
    fun init(
        context: Application,
        xenv: Xenv,
        launchSchemes: List<String>,
        operationSchemes: List<String>,
        callback: (result: InitResult) -> Unit
    ) {
        // The outcome comes back through callback, not a return value; both scheme lists are
        // forwarded as given.
        InitImpl.init(context, xenv, launchSchemes, operationSchemes, callback)
    }

    /**
     * 设置统一公参
     */
    fun setCommonParams(params: ICommonParams) {
        InitImpl.setCommonParams(params)
    }


    /**
     * 跳转相关方法
     */
    @MainThread
    fun launch(): ILaunch {
        // The @MainThread annotation here and on operation() asks callers to obtain these on the
        // main thread.
        return Launch
    }

    /**
     * 操作相关方法
     */
    @MainThread
    fun operation(): IOperation {
        return Operation
    }

    /**
     * 参数存储
     */
    fun paramStore(): IWebxParams {
        return WebxParams
    }
}
