package com.didi.casper.core.base.protocol

import android.content.Context
import android.graphics.Typeface

/**
 * Both members have defaults. A null typeface means no external font is supplied.
 */
interface CACasperHummerRenderDelegate {

    /**
     * 是否支持外部创建字体
     */
    fun createHummerTypeface(context: Context, name: String?, styleInt: Int?): Typeface? = null

    /**
     * 统计外部 Hummer 视图渲染结果
     *
     * @param rootView Hummer 渲染的根 View
     */
    fun onHummerRender(rootView: Any?) {}

}
