/*
 * Per-manager settings, with an enabled flag that starts false. The timeout reads net_max_timeout
 * in seconds when the instance is built, so the default 10 gives 10,000 ms.
 */
package com.didi.casper.core.config

import android.util.Size

import com.didi.casper.core.util.CAApolloUtil

class CACasperManagerConfig(
    /**
     * 是否可复用多个实体组成同一个块
     */
    val isReusable: Boolean = false,
    /**
     * 网络超时时间
     */
    val timeoutMillis: Long = CAApolloUtil.getInt("casper_sdk_config", "net_max_timeout", 10) * 1000L,

    /**
     * 在 Card 中注入数据的 key
     */
    val injectDataKey: String = "injectData",

    /**
     * 在 Card 中注入数据的开关
     */
    val isInjectEnabled: Boolean = true,

    /**
     * 预览尺寸
     */
    var previewSize: Size? = null
) {
    /**
     * 管理器是否使能
     */
    var isEnabled: Boolean = false
}
