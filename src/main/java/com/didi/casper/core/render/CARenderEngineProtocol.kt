package com.didi.casper.core.render

import android.content.Context
import android.view.View
import com.didi.casper.core.base.protocol.CACasperManagerDelegate
import com.didi.casper.core.base.protocol.CALocalBridgeProtocol
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.config.CACasperManagerConfig

/**
 * @Description
 * CASDK 渲染引擎协议
 * 不同渲染引擎都需要实现
 */
interface CARenderEngineProtocol {

    /**
     * 设置CASDK配置
     */
    fun setConfig(config: CACasperManagerConfig)

    /**
     * 初始化渲染引擎
     */
    fun init(context: Context)

    /**
     * 设置代理类
     */
    fun setDelegate(delegate: CACasperManagerDelegate?) {}

    /**
     * 设置本地化交互类代理
     */
    fun setLocalBridge(bridge: CALocalBridgeProtocol?)

    /**
     * 创建视图
     */
    suspend fun createView(model: CACasperCardModel): Result<View>

    /**
     * 视图脱离
     */
    fun onViewDetached(view: View?)

    /**
     * 设置该视图的标记
     * @param view 根视图
     * @param ref 该视图的标记，用于交互
     */
    fun bindRef(view: View?, ref: String?) {}

    /**
     * 发送事件
     */
    fun sendEvent(view: View?, ref: String, methodName: String, params: Map<String, Any?>?) {}

    /**
     * 调用js方法
     * 默认空实现
     */
    fun callJsMethod(view: View?, methodName: String, params: Map<String, Any?>?) {}

    /**
     * 直接调用js方法
     * 默认空实现，具体引擎实现进行处理
     */
    fun invokeMethod(view: View?, methodName: String, params: Map<String, Any?>?) {}
}
