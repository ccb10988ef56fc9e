/*
 * Contract for external page rendering: optional typeface creation defaulting to null, and a
 * render callback every implementer must provide.
 */
package com.didi.casper.core.base.protocol

import android.content.Context
import android.graphics.Typeface

interface CACasperPageRenderProtocol {

    /**
     * 是否支持外部创建字体
     */
    fun createPageTypeface(context: Context, name: String?, styleInt: Int?): Typeface? = null

    /**
     * 统计外部视图渲染结果
     *
     * @param rootView 渲染的根 View
     */
    fun onPageRender(rootView: Any?)

}
