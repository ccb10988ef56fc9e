package com.didi.casper.core.config

import com.didi.casper.core.util.CAApolloUtil

/**
 * 网络相关配置
 */
class CACasperNetConfig(

    /**
     * 轮询
     */
    val previewInterval: Long = CAApolloUtil.getInt("casper_sdk_config", "net_preview_interval", 30) * 1000L,

    /**
     * 环境
     */
    val casperHost: String = "https://ct.sdk-host.example",

    /**
     * block 列表及内容接口
     */
    val agentFeedsPath: String = "/agent/v3/feeds",

    /**
     * block 内自定义卡片接口
     */
    val agentCardPath: String = "/agent/card",

    /**
     * 预览接口
     */
    val agentPreviewPath: String = "/agent/v3/preview",

    /**
     * blockV2 列表接口
     */
    val agentFeedsV2Path: String = "/resapi/activity/xpget",

    /**
     * blockV2 列表接口 host
     */
    val agentFeedsV2Host: String = "https://res.sdk-host.example"
)
