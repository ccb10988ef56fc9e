package com.didi.casper.core.render

import android.view.View

/**
 * 渲染引擎缓存模型，包含引擎名、视图以及原始数据
 */
data class CARenderCacheModel(val view: View, val rawData: String?, val engineName: String)
