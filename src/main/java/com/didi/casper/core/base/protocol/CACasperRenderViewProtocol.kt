/*
 * Lets a render view accept a size-change listener; the default implementation ignores it.
 */
package com.didi.casper.core.base.protocol

import android.view.View

interface CACasperRenderViewProtocol {

    /**
     * 监听PageView大小变化
     */
    fun setOnViewSizeChanged(casperViewSizeChangeListener: (view: View?, w: Int?, h: Int?, oldw: Int?, oldh: Int?) -> Unit) {}

}
