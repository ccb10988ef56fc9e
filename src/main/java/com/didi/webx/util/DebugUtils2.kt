/*
 * Debug helpers that write to LogUtils. One logs the query-parameter map that parseQueryParams
 * builds from a URL. The other builds a sample XposModel with fixed element and resource names,
 * sets a prod key on its Xpos and logs the model's Gson JSON.
 */
package com.didi.webx.util

import com.didi.webx.entity.Xpos
import com.didi.webx.entity.XposModel
import com.google.gson.Gson

/**
 * 调试用：打印url参数及xposModel序列化结果
 */
internal class DebugUtils2 {

    fun logUrlParams(url: String) {
        val map = parseQueryParams(url)
        LogUtils.logInfo("map=$map")
    }

    fun logXposModel() {
        val xposModel = XposModel()
        val xpos = Xpos()
        xpos.elementName = "123"
        xpos.resName = "qwe"
        xposModel.xpos = xpos
        val prodKey = xposModel.getXpos()
        prodKey?.run {
            setProdKey("ArgsStore.curProdKey")
            val finalXposModel = Gson().toJson(xposModel)
            LogUtils.logInfo("--> final xposModel=$finalXposModel");
        }
    }
}
