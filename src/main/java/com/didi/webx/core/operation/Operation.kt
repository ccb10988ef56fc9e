package com.didi.webx.core.operation

import com.didi.webx.api.IOperation
import com.didi.webx.core.isWebxCloseAll
import com.didi.webx.entity.ConvertModel
import com.didi.webx.entity.XposModel
import com.didi.webx.util.LogUtils
import com.didi.webx.util.trackPosition
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 运营位相关接口：点击换链、唯一标识参数拼接和展现上报
 */
object Operation : IOperation {

    /**
     * 点击操作防抖标识，确保只能在释放后才能再次触发跳转
     */
    var clickInProgress: AtomicBoolean = AtomicBoolean(false)

    /**
     * 拼接webx唯一标识参数
     * @param url 待拼接的url
     */
    override fun addUrlParams(url: String): String {
        // Only the resolved url is returned; the rest of the append result is dropped.
        return DialogAppendParam.create(url).getResolvedUrl()
    }

    /**
     * 运营位点击换链处理方法，返回点击请求
     * @param xposModel 组件上报所需参数
     * @param convertModel 换链所需参数
     */
    override fun click(xposModel: XposModel?, convertModel: ConvertModel?): OperationClickRequest {
        return OperationClickRequest.create(xposModel = xposModel, convertModel = convertModel)
    }

    /**
     * 运营位展现上报处理方法，仅触发上报，不触发换链和MMKV存储
     * @param xposModel 组件上报所需参数
     */
    override fun show(xposModel: XposModel) {
        if (isWebxCloseAll()) {
            LogUtils.logError("--> apollo已关闭webx所有功能")
            return
        }
        val xpos = xposModel.xpos
        // As with clicks, componentId 0 counts as absent. A null xpos or componentId also counts
        // as absent.
        if (xpos?.resName.isNullOrEmpty() &&
            (xpos?.componentId ?: 0) == 0 &&
            xpos?.elementName.isNullOrEmpty()) {
            LogUtils.logInfo("--> Operation#trackShow中， resName、elementName、componentId不能同时为空")
            return
        }
        trackPosition(xposModel)
    }
}
